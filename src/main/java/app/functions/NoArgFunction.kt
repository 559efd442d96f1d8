package app.functions

import kotlin.Function

/**
 * Zero-argument form, covariant in R.
 */
interface NoArgFunction<out R> : Function<R> {
    fun invoke(): R
}
