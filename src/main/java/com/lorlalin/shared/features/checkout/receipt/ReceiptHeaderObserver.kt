package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt header flows.
 */
internal class ReceiptHeaderObserver<T>(
    private val mapper: (Any?) -> ReceiptSummaryTransformer.ReceiptSummaryModel?,
    private val presenter: Binder,
    private val owner: ReceiptSummaryTransformer
) : Observer<T> {

    override fun onChanged(t: T?) {
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
        }
    }
}
