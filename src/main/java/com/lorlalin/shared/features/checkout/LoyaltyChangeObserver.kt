/*
 * Passes each observed value through the mapper and renders the resulting order-type selection
 * state into OrderTypeSelectionView through the binder, skipping null mappings.
 */
package com.lorlalin.shared.features.checkout

import androidx.lifecycle.Observer
import app.wiring.Binder

internal class LoyaltyChangeObserver<T>(
    val mapper: (T) -> OrderTypeSelectionView.ViewState?,
    val handler: Binder,
    val view: OrderTypeSelectionView
) : Observer<T> {
    override fun onChanged(value: T) {
        val model = mapper.invoke(value) ?: return
        handler.renderModel(model, view)
    }
}
