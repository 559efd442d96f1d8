/*
 * Observer that maps each emitted value, which may be null, to an optional row model and renders
 * it on the message row view.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class ReceiptMessageObserver<T : Any?>(
    private val transformer: (T) -> OrderReceiptRowView.ReceiptMessageModel?,
    private val viewBinder: Binder,
    private val bindings: OrderReceiptRowView
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null model from the transformer skips rendering, so the row keeps its previous model.
        transformer(t)?.let {
            viewBinder.renderModel(it, bindings)
        }
    }
}
