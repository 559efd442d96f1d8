/*
 * Opens the Play Store listing when the message dialog's action fires, using the context of the
 * navigator's fragment; dismiss, cancel and confirm do nothing.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.util.NavigationUtils

internal class OrderReceiptNavigationListener(
    private val router: OrderReceiptNavigator
) : MessageDialog.Listener {

    override fun onAction(button: Int?) {
        // The fragment's context is null while it is detached, and then the action does nothing;
        // the button index is never read.
        router.fragment.context?.let {
            NavigationUtils.openPlayStoreListing(it)
        }
    }

    override fun onDismissed() {
        // Ignored.
    }

    override fun onCancelled() {
        // Ignored.
    }

    override fun onConfirmed() {
        // Ignored.
    }
}
