/*
 * Forwards LiveData values from the receipt time section as effects to the Binder's sendOutput
 * along with the owner's eventMapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for the receipt time section's output.
 */
internal class TimeOutputObserver<T>(
    private val mapper: (T) -> OrderReceiptRouter.ReceiptEffect?,
    private val presenter: Binder,
    private val owner: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper means no effect, and nothing is sent for that value.
        mapper(t)?.let { payload ->
            presenter.sendOutput(payload, owner.eventMapper)
        }
    }
}
