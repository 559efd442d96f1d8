/*
 * Each observed value is mapped by converter to a CardDetailStore.CardDetailState; null results
 * are skipped, others go to handler.renderModel along with store.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import app.wiring.Binder

class CardDetailModelObserver<T>(
    private val converter: (T) -> CardDetailStore.CardDetailState?,
    private val handler: Binder,
    private val store: CardDetailStore,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            handler.renderModel(it, store)
        }
    }
}
