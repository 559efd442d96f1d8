/*
 * Observer that maps each emitted value, which may be null, to an optional receipt effect and
 * sends it as output through the controller's event mapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ReceiptTotalsObserver<T : Any?>(
    private val transformer: (T) -> OrderReceiptRouter.ReceiptEffect?,
    private val viewBinder: Binder,
    private val bindings: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null effect is dropped; otherwise it goes to the event mapper, not the store.
        transformer(t)?.let { viewBinder.sendOutput(it, bindings.eventMapper) }
    }
}
