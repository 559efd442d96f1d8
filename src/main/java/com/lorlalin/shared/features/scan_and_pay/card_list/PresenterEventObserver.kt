/*
 * Each observed value is mapped by converter to a GiftCardListView.CardListModel; null is skipped,
 * otherwise handler.renderModel renders it with presenter as the target.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import app.wiring.Binder

class PresenterEventObserver<T>(
    private val converter: (T) -> GiftCardListView.CardListModel?,
    private val handler: Binder,
    private val presenter: GiftCardListView,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            handler.renderModel(it, presenter)
        }
    }
}
