/*
 * Data class with a mutable count starting at zero; equality compares count.
 */
package app.counter

data class DeltaCounter(
    var count: Int = 0
)
