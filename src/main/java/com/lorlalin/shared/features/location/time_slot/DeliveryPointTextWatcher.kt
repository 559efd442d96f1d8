package com.lorlalin.shared.features.location.time_slot

import android.text.Editable
import android.text.TextWatcher

/**
 * A [TextWatcher] that clears the holder's value once the input text no longer matches any
 * item of the adapter.
 */
class DeliveryPointTextWatcher(val holder: AutoCompleteDeliveryPointSectionViewHolder)
    : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString()

        val adapter = holder.adapter
        // Matching is exact and case-sensitive, so partial text clears the value, and so does an
        // empty adapter. This only clears and never sets.
        if (adapter.getItems().none { it == text }) {
            holder.setLastValue(null)
        }
    }
}
