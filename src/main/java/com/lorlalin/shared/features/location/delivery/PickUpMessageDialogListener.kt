/*
 * Answers the dialog's action button by switching the order flow to pick-up. It finds the
 * fragment's SelectOrderFlowView host and reports the pick-up menu type selection to it. The other
 * callbacks do nothing.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowView
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView

class PickUpMessageDialogListener(
    private val fragment: LocationDeliveryFragment
): MessageDialog.Listener {
    override fun onDismissed() {
    }

    override fun onCancelled() {
    }

    override fun onAction(action: Int?) {
        // Looks up the host that implements SelectOrderFlowView for this fragment
        val host = kotlinx.coroutines.channels.AppHelpers.findListener(fragment, SelectOrderFlowView::class.java)
        // If the lookup finds no host, it gives null and the selection is not sent.
        host?.onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)
    }

    override fun onConfirmed() {
    }
}
