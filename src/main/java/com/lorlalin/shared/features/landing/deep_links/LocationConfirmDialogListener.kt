/*
 * On any dialog action, including a null code, sends BrowseLocationMenusEvent with the stored
 * location to the activity's viewModel2; confirm, dismiss and cancel callbacks are empty.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class LocationConfirmDialogListener(
    val activity: BaseMainActivity,
    val location: Location
) : MessageDialog.Listener {

    override fun onAction(action: Int?) {

        activity.viewModel2.handleEvent(DeepLinkEvent.BrowseLocationMenusEvent(location))

    }

    override fun onConfirmed() {
    }

    override fun onDismissed() {
    }

    override fun onCancelled() {
    }

}
