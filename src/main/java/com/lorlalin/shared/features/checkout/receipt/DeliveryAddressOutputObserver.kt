/*
 * Forwards LiveData values from the delivery address section as receipt effects: the mapper builds
 * an effect, and the Binder's sendOutput gets it with the owner's eventMapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for the receipt delivery address section's output.
 */
internal class DeliveryAddressOutputObserver<T>(
    private val mapper: (T) -> OrderReceiptRouter.ReceiptEffect?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper drops the value, so nothing is sent for it.
        mapper(t)?.let { payload ->
            presenter.sendOutput(payload, owner.eventMapper)
        }
    }
}
