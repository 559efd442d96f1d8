/*
 * MessageDialog listener for the edit-address dialog that responds only to the action button.
 * Dismiss, cancel and confirm do nothing.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.order_flow.SelectOrderFlowView
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import kotlinx.coroutines.channels.AppHelpers

class EditDeliveryAddressMessageListener(val dialog: EditDeliveryAddressDialog) : MessageDialog.Listener {
    override fun onDismissed() {}
    override fun onCancelled() {}

    /**
     * The action id is ignored. Any action reports a denied location to the view model. Then, if
     * findListener returns a SelectOrderFlowView, it switches that flow to pick-up.
     */
    override fun onAction(action: Int?) {
        dialog.viewModel.handleEvent(EditAddressEvent.OnLocationDeniedEvent)
        AppHelpers.findListener(dialog, SelectOrderFlowView::class.java)
            ?.onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)
    }

    override fun onConfirmed() {}
}
