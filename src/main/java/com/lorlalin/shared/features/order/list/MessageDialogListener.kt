/*
 * Reacts only to the dialog's action button, which sends a ChangeLocationEvent to the fragment's
 * controller; dismiss, cancel and confirm do nothing.
 */
package com.lorlalin.shared.features.order.list

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class MessageDialogListener(val fragment: MenuItemListFragment) : MessageDialog.Listener {
    override fun onDismissed() {}
    override fun onCancelled() {}
    override fun onConfirmed() {}
    override fun onAction(i: Int?) {
        fragment.controller.input(OrderListContract.OrderListEvent.ChangeLocationEvent)
    }
}
