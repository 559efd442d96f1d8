/*
 * Sends the notes field's full text to the notes view's event dispatcher as an order-notes-changed
 * event after every change; the other two watcher callbacks do nothing.
 */
package com.lorlalin.shared.features.checkout.widget

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.features.checkout.AdditionalNotesContract.AdditionalNotesEvent

class AdditionalNotesTextWatcher(private val additionalNotesViewImpl: CheckoutAdditionalNotesViewImpl) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no op
    }

    override fun afterTextChanged(editable: Editable?) {
        additionalNotesViewImpl.eventDispatcher.send(
            AdditionalNotesEvent.OrderNotesChangedEvent(
                notes = editable.toString()
            )
        )
    }
}
