/*
 * Forwards LiveData values from the price section as receipt effects to the Binder's sendOutput
 * along with the owner's eventMapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt price flows.
 */
internal class ReceiptPriceObserver<T>(
    private val mapper: (T) -> OrderReceiptRouter.ReceiptEffect?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper drops the value, so no effect is sent.
        mapper(t)?.let { payload ->
            presenter.sendOutput(payload, owner.eventMapper)
        }
    }
}
