/*
 * Declares a two-argument function type whose invoke maps P1 and P2 to R.
 */
package app.functions

import kotlin.Function

interface Function2<in P1, in P2, out R> : Function<R> {
    fun invoke(p1: P1, p2: P2): R
}
