/*
 * Maps LiveData values from the receipt dialog into ReceiptFeature events and dispatches them to
 * the owner's store through the Binder.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt dialog flows.
 */
internal class ReceiptDialogObserver<T>(
    private val mapper: (T) -> ReceiptFeature.Event?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null mapping means the value has no event and nothing is dispatched.
        mapper(t)?.let { payload ->
            presenter.dispatchEvent(payload, owner.store)
        }
    }
}
