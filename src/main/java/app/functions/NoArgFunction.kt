package app.functions

import app.types2.Function

/**
 * Zero-argument form, covariant in R.
 */
interface NoArgFunction<out R> : Function<R> {
    fun invoke(): R
}
