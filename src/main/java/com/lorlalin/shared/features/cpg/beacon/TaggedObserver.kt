package com.lorlalin.shared.features.cpg.beacon

import androidx.lifecycle.Observer

/**
 * Forwards every value, including null, to handler whatever kind is.
 */
class TaggedObserver(
    private val kind: Int,
    private val handler: (event: Any?) -> Unit
) : Observer<Any?> {

    // Every kind forwards the value to the handler
    override fun onChanged(event: Any?) {
        when (kind) {
            0, 1, 2, 3, 4, 5, 6, 7 -> handler(event)
            else -> handler(event)
        }
    }
}
