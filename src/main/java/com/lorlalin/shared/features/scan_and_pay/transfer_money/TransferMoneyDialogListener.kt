/*
 * Reacts only to onAction: for any action value, null included, it dismisses the transfer dialog
 * with both flags false. The cancel, confirm and dismiss callbacks do nothing.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class TransferMoneyDialogListener(val dialog: TransferMoneyDialog): MessageDialog.Listener {
    override fun onCancelled() {
    }

    override fun onConfirmed() {
    }

    override fun onAction(action: Int?) {
        dialog.dismissDialog(false, false)
    }

    override fun onDismissed() {
    }

}
