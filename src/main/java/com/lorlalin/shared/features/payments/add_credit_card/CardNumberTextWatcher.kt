/*
 * Swaps the card number field's end icon and its edit-mode flag on every text change, depending on
 * whether the field holds text and has focus.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.orderon.R

internal class CardNumberTextWatcher(private val layout: CreditCardFormLayout) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(text: Editable?) {
        with(layout.cardNumberInput){
            // `or` evaluates both sides. Empty text, or a field without focus, shows the camera
            // icon; typing into the focused field shows the cancel icon.
            if (text.isNullOrEmpty() or layout.cardNumberEdit.hasFocus().not()) {
                layout.cardNumberEditMode = true
                this.setEndIconDrawable(R.drawable.ic_camera)
            } else {
                layout.cardNumberEditMode = false
                this.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
            }
        }
    }
}
