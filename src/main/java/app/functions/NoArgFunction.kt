/*
 * Function type with no arguments, callable directly through the invoke operator.
 */
package app.functions


interface NoArgFunction<out R> : Function<R> {
    operator fun invoke(): R
}
