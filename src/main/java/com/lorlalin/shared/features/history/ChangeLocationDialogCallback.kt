/*
 * Adapts a nullable confirm callback to MessageDialog.Listener: only onAction runs it, and every
 * other dialog event is ignored.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class ChangeLocationDialogCallback(private val onConfirm: (() -> Unit)?) :
    MessageDialog.Listener {

    override fun onDismissed() {}

    override fun onCancelled() {}

    override fun onAction(action: Int?) {
        onConfirm?.invoke()
    }

    override fun onConfirmed() {}
}
