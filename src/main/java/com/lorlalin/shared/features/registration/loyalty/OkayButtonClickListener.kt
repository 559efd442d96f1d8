package com.lorlalin.shared.features.registration.loyalty

import android.content.DialogInterface

/**
 * The okay button of the sign-up's processing message: it closes the message, whose dismiss
 * listener (LoyaltyDismissListener) then completes the registration flow.
 */
class OkayButtonClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
