/*
 * Observer that turns each non-null emitted value into an optional receipt model and renders it on
 * the given ReceiptContract view.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ReceiptLineItemsObserver<T : Any>(
    private val transformer: (T) -> ReceiptContract.Model?,
    private val viewBinder: Binder,
    private val bindings: ReceiptContract
) : Observer<T> {

    override fun onChanged(t: T) {
        // When the transformer returns null, the view keeps its previous model.
        transformer(t)?.let {
            viewBinder.renderModel(it, bindings)
        }
    }
}
