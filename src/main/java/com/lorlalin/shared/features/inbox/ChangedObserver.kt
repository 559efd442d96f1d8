package com.lorlalin.shared.features.inbox

import androidx.lifecycle.Observer

// Observer shared by several screens; each type forwards the changed value to the wrapped function.
class ChangedObserver(
    private val type: Int,
    private val function: (Any?) -> Unit
) : Observer<Any?> {
    /**
     * Null values reach function unchanged.
     */
    override fun onChanged(value: Any?) {
        // Every branch, unknown types included, calls function with the value, so type never
        // alters the outcome.
        when (type) {
            0 -> function(value)
            1 -> function(value)
            2 -> {
                return function(value)
            }
            3 -> {
                return function(value)
            }
            4 -> {
                return function(value)
            }
            5 -> {
                return function(value)
            }
            else -> {
                return function(value)
            }
        }
    }
}
