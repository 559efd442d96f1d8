/*
 * On a suggestion pick, copies the field's current text into the holder's last value, then hides
 * the keyboard via AppHelpers.
 */
package com.lorlalin.shared.features.location.time_slot

import android.view.View
import android.widget.AdapterView

/**
 * Click listener for the suggestions of an auto-complete delivery point field.
 */
class DeliveryPointItemClickListener(val holder: AutoCompleteDeliveryPointSectionViewHolder)
    : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val input = holder.editText
        val text = input.text?.toString()
        // Position and id are ignored; the value comes from the field itself.
        holder.setLastValue(text)

        kotlinx.coroutines.channels.AppHelpers.hideKeyboard(input)
    }
}
