/*
 * Turns LiveData values from the location section into ReceiptFeature events and hands them, with
 * the owner's store, to the Binder's dispatchEvent.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for the receipt location section's store events.
 */
internal class LocationStoreEventObserver<T>(
    private val mapper: (T) -> ReceiptFeature.Event?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // When the mapper returns null, the value is ignored and no event reaches the store.
        mapper(t)?.let { payload ->
            presenter.dispatchEvent(payload, owner.store)
        }
    }
}
