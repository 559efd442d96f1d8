/*
 * Renders payment summary models built from LiveData values on the OrderReceiptPaymentSummaryView
 * through the Binder's renderModel.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt header flows.
 */
internal class ReceiptHeaderObserver<T>(
    private val mapper: (T) -> OrderReceiptPaymentSummaryView.Model?,
    private val presenter: Binder,
    private val owner: OrderReceiptPaymentSummaryView
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper skips rendering, so the view keeps its last model.
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
        }
    }
}
