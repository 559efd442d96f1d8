/*
 * Clears any error on the card number field's input layout after each text change, so a shown
 * message goes away once the user edits.
 */
package com.lorlalin.shared.features.registration.loyalty.input

import android.text.Editable
import android.text.TextWatcher

class CardNumberTextWatcher(
    private val view: InputCardNumberViewImpl
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        view.viewHolder.inputLayout?.error = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
