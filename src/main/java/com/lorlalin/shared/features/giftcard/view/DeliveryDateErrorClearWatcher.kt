/*
 * Clears the delivery date field's error on every text change, so a shown validation error goes
 * away as soon as the field is edited; the before and after callbacks do nothing.
 */
package com.lorlalin.shared.features.giftcard.view

import android.text.Editable
import android.text.TextWatcher

class DeliveryDateErrorClearWatcher(
    private val view: SendGiftView.SendGiftViewImpl,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        view.deliveryDateLayout.error = null
    }

    override fun afterTextChanged(s: Editable?) {}
}
