/*
 * After each change, dispatches a table-reference-changed event on the time view carrying the
 * field's text, or null when the editable is null; the other two callbacks are empty.
 */
package com.lorlalin.shared.features.checkout.widget

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.features.checkout.CheckoutScreen.ScreenEvent.TableReferenceChangedEvent
import app.viewmodel.dispatchEvent

class TimeTextWatcher(val view: CheckoutTimeViewImpl) : TextWatcher {

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        view.dispatchEvent(TableReferenceChangedEvent(editable?.toString()))
    }
}
