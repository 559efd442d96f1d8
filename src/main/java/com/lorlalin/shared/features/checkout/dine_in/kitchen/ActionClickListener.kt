/*
 * Turns a click into the dialog's action: with ACTION_SEND_EVENT it sends OnBack to the dialog's
 * view model, and with any other action value it dismisses the dialog.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import android.view.View
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.OnBack

/**
 * Local [View.OnClickListener] impl
 */
class ActionClickListener(
    private val dialog: SendToKitchenDialog,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            SendToKitchenDialog.ACTION_SEND_EVENT -> dialog.viewModel.handleEvent(OnBack)
            else -> dialog.dismiss()
        }
    }

}
