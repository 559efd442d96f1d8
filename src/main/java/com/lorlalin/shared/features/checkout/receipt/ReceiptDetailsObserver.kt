/*
 * Observer that turns each emitted value into an optional receipt feature event and dispatches it
 * to the controller's store.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ReceiptDetailsObserver<T : Any>(
    private val transformer: (T) -> ReceiptFeature.Event?,
    private val viewBinder: Binder,
    private val bindings: OrderReceiptControllerImpl,
) : Observer<T> {
    override fun onChanged(t: T) {
        // When the transformer returns null, the value is dropped and nothing is dispatched.
        transformer(t)?.let { viewBinder.dispatchEvent(it, bindings.store) }
    }
}
