/*
 * Receives the results of the cancel-order message dialog; onAction ignores its action argument,
 * so any action sends AcceptedTermsAndConditionsResult to the view model, while dismiss, cancel
 * and confirm do nothing.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenEvent.AcceptedTermsAndConditionsResult

class MessageDialogListener(
    private val dialog: SendToKitchenDialog,
) : MessageDialog.Listener {

    override fun onDismissed() {
        // Intentionally blank
    }

    override fun onCancelled() {
        // Intentionally blank
    }

    override fun onAction(action: Int?) {
        dialog.viewModel.handleEvent(AcceptedTermsAndConditionsResult)
    }

    override fun onConfirmed() {
        // Intentionally blank
    }

}
