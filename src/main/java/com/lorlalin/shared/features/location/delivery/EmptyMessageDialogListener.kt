/*
 * A MessageDialog listener with four callbacks that all do nothing, for dialogs that need no
 * response.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class EmptyMessageDialogListener(): MessageDialog.Listener {
    override fun onDismissed() {
    }

    override fun onCancelled() {
    }

    override fun onAction(action: Int?) {
    }

    override fun onConfirmed() {
    }
}
