/*
 * MessageDialog listener whose callbacks all do nothing. Use it where the message dialog's buttons
 * need no reaction.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class NoOpEditDeliveryAddressMessageListener : MessageDialog.Listener {
    override fun onDismissed() {}
    override fun onCancelled() {}
    override fun onAction(action: Int?) {}
    override fun onConfirmed() {}
}
