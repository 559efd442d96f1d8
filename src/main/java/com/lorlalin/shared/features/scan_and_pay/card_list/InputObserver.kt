/*
 * Feeds converted values into the list view: a non-null CardListInput from converter is passed to
 * input.input, and null results are ignored.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.Observer

class InputObserver<T>(
    private val converter: (T) -> GiftCardListView.CardListInput?,
    private val input: GiftCardListView,
) : Observer<T> {
    override fun onChanged(value: T) {
        converter.invoke(value)?.let {
            input.input.invoke(it)
        }
    }
}
