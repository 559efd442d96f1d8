/*
 * Marks a one-argument function that maps a P to an R.
 */
package app.locking

interface ResultFunction<P, R> : (P) -> R
