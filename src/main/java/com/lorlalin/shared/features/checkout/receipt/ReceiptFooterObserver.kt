/*
 * Renders OrderReceiptContract models built from LiveData values on the owning contract through
 * the Binder's renderModel.
 */
package com.lorlalin.shared.features.checkout.receipt

import androidx.lifecycle.Observer
import app.wiring.Binder

/**
 * Observer for receipt footer flows.
 */
internal class ReceiptFooterObserver<T>(
    private val mapper: (T) -> OrderReceiptContract.Model?,
    private val presenter: Binder,
    private val owner: OrderReceiptContract
) : Observer<T> {

    override fun onChanged(t: T) {
        // A null from the mapper leaves the current rendering as it is.
        mapper(t)?.let { payload ->
            presenter.renderModel(payload, owner)
        }
    }
}
