/*
 * Marks a no-argument function that yields a value of T.
 */
package app.locking

interface LazyValue<T> : () -> T
