/*
 * Handles the campus selection message dialog: confirming or cancelling finishes the activity, and
 * dismissing does nothing. Any action, whatever its id, sends ChangeCampusEvent with the stored
 * store details and beacon info to the view model.
 */
package com.lorlalin.shared.features.cpg.flow

import com.lorlalin.shared.data.ui.BeaconInfo
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import app.model.store.StoreDetails

class LocationSelectionDialogListener(
    private val activity: LocationIdentifierActivity,
    private val location: StoreDetails,
    private val source: BeaconInfo
) : MessageDialog.Listener {

    override fun onConfirmed() {
        activity.finish()
    }

    override fun onCancelled() {
        activity.finish()
    }

    override fun onDismissed() = Unit

    override fun onAction(actionId: Int?) {
        activity.viewModel.handleEvent(event = LocationIdentifierEvent.ChangeCampusEvent(location, source))
    }
}
