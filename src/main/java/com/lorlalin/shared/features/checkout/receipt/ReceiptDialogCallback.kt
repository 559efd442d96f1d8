/*
 * Handles message dialog callbacks for the receipt: any action, whatever its error code, sends
 * OnRetryEvent to the fragment's view model as a ReceiptFeature, while cancel, confirm and dismiss
 * do nothing.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class ReceiptDialogCallback(private val fragment: OrderReceiptFragment) : MessageDialog.Listener {
    override fun onCancelled() {}
    override fun onConfirmed() {}
    override fun onDismissed() {}

    override fun onAction(errorCode: Int?) {
        (fragment.viewModel as ReceiptFeature)
            .handleEvent(ReceiptFeature.Event.OnRetryEvent)
    }
}
