/*
 * Each observed value is mapped by converter; a null result is skipped, otherwise the
 * GiftCardListContract.Model goes to handler.renderModel together with navigator.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer
import app.wiring.Binder

class CardDetailEventsObserver<T>(
    private val converter: (T) -> GiftCardListContract.Model?,
    private val handler: Binder,
    private val navigator: GiftCardListContract,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            handler.renderModel(it, navigator)
        }
    }
}
