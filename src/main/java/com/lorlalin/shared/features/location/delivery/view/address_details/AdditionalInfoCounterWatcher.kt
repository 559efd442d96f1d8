/*
 * Updates a character counter label after every edit of a text field, writing the current length
 * and the fixed value 160 into a formatted string.
 */
package com.lorlalin.shared.features.location.delivery.view.address_details

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.lorlalin.orderon.R

class AdditionalInfoCounterWatcher(val editText: EditText, val sharedDeliveryAddressDetailsView: SharedDeliveryAddressDetailsView): TextWatcher {

    override fun afterTextChanged(text: Editable?) {
        // The length comes from the watched field, not the callback argument; null text counts as
        // 0, so typing "abc" gives format(3, 160).
        val inputLength = editText.text?.toString()?.length ?: 0
        sharedDeliveryAddressDetailsView.viewHolder.deliveryNotesCounter?.text = editText.resources.getString(
            R.string.mgn_delivery_address_additional_info_characters_counter).format(inputLength, 160)
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
}
