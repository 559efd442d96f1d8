package com.lorlalin.shared.features.help.contact

import androidx.lifecycle.Observer

/**
 * The merged observer class the confirm-location dialog and view construct: every kind hands the
 * value to the wrapped function.
 */
class SwitchObserver<T>(private val kind: Int, private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
