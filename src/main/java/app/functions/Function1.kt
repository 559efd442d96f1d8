/*
 * Declares a one-argument function type whose invoke maps P1 to R.
 */
package app.functions

import kotlin.Function

interface Function1<in P1, out R> : Function<R> {
    fun invoke(p1: P1): R
}
