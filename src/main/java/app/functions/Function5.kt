/*
 * Five-parameter function type whose invoke takes four Any? arguments and a Serializable? fifth.
 */
package app.functions

import kotlin.Function
import java.io.Serializable

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R> {
    fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Serializable?): Any?
}
