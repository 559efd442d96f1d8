package com.lorlalin.shared.features.location.delivery.view.address_details

import android.text.Editable
import android.text.TextWatcher

/**
 * Clears the phone number error and resets the motion layout progress while the user edits the field.
 */
class ErrorClearingWatcher(val sharedDeliveryAddressDetailsView: SharedDeliveryAddressDetailsView) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * This runs on every change, so a shown phone error clears as soon as the user types.
     * Validation runs again only on the next save click.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        sharedDeliveryAddressDetailsView.viewHolder.phoneNumberEdit?.error = null
        sharedDeliveryAddressDetailsView.viewHolder.motionLayoutPhoneNumber?.setProgress(0f)
    }
}
