/*
 * Forwards LiveData values from a receipt section as effects to the Binder's sendOutput along with
 * the owner's eventMapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt section flows.
 */
internal class ReceiptSectionObserver<T>(
    private val mapper: (T) -> OrderReceiptRouter.ReceiptEffect?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // When the mapper returns null, the value is dropped and no output is sent.
        mapper(t)?.let { payload ->
            presenter.sendOutput(payload, owner.eventMapper)
        }
    }
}
