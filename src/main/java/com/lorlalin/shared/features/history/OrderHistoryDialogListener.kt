/*
 * Handles the order history screen's message-dialog callbacks; only the action callback does
 * anything, and the other three are ignored.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.util.NavigationUtils

class OrderHistoryDialogListener(
    private val fragment: OrderHistoryFragment
): MessageDialog.Listener {

    override fun onAction(value: Int?) {
        // The value is unused, and a fragment without a context opens nothing.
        fragment.context?.also { NavigationUtils.openPlayStoreListing(it) }
    }

    override fun onDismissed() {
        /* ignore */
    }

    override fun onCancelled() {
        /* ignore */
    }

    override fun onConfirmed() {
        /* ignore */
    }

}
