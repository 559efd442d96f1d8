/*
 * Turns a click into the dialog's action: with ACTION_SEND_EVENT it sends OnConfirm to the view
 * model, and with any other action value it expands the bottom sheet instead.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import android.view.View
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.OnConfirm

/**
 * Local [View.OnClickListener] impl
 */
class OrderButtonListener(
    private val dialog: SendToKitchenDialog,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            SendToKitchenDialog.ACTION_SEND_EVENT -> dialog.viewModel.handleEvent(OnConfirm)

            else -> {
                dialog.expandBottomSheet()
            }
        }
    }

}
