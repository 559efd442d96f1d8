/*
 * Forwards the field's text to the view's output listener after every change, passing null when
 * the Editable is null; the other two callbacks do nothing.
 */
package com.lorlalin.shared.features.order.details_v2.widget

import android.text.Editable
import android.text.TextWatcher

class SpecialInstructionsTextWatcher(val specialInstructionsView: MenuItemSpecialInstructionsView): TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        specialInstructionsView.outputListener?.invoke(s?.toString())
    }
}
