/*
 * Maps each observed value to a HelpContract event and, when the result is non-null, has the
 * Binder dispatch it to the binding's contract store.
 */
package com.lorlalin.shared.features.help

import androidx.lifecycle.Observer
import app.wiring.Binder

class StateObserver<T>(
    private val mapper: (T) -> HelpContract.HelpEvent?,
    private val handler: Binder,
    private val store: HelpBinding
) : Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let { event ->
            handler.dispatchEvent(event, store.store)
        }
    }
}
