/*
 * Observes values, maps each one to a loyalty event, skips values that map to null, and passes
 * non-null events with the LoyaltyEventHandler to Binder.renderModel.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

class ResultObserver<T>(
    private val mapper: (T) -> LoyaltyEventHandler.Event?,
    private val handler: Binder,
    private val events: LoyaltyEventHandler
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, events)
        }
    }
}
