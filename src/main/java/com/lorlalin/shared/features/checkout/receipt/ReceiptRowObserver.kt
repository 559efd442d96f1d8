/*
 * Renders receipt message models built from LiveData values on the OrderReceiptRowView through the
 * Binder's renderModel.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt row flows.
 */
internal class ReceiptRowObserver<T>(
    private val mapper: (T) -> OrderReceiptRowView.ReceiptMessageModel?,
    private val presenter: Binder,
    private val owner: OrderReceiptRowView
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper leaves the row view's current model in place.
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
        }
    }
}
