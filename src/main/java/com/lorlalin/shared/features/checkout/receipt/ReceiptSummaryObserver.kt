/*
 * Observer that maps each emitted value, which may be null, to an optional receipt event and
 * dispatches it to the controller's store.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ReceiptSummaryObserver<T : Any?>(
    private val transformer: (T) -> ReceiptFeature.Event?,
    private val viewBinder: Binder,
    private val bindings: OrderReceiptControllerImpl
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null event from the transformer means nothing reaches the store.
        transformer(t)?.let { viewBinder.dispatchEvent(it, bindings.store) }
    }
}
