/*
 * Marks a no-argument function whose T value may be nullable.
 */
package app.locking

interface NullableLazyValue<T> : () -> T
