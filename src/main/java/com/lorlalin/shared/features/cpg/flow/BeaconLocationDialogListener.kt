/*
 * Handles the beacon location message dialog: confirming or cancelling finishes the activity, and
 * dismissing does nothing. Any action sends ChangeLocationEvent, built from the constructor
 * values, to the activity's view model.
 */
package com.lorlalin.shared.features.cpg.flow

import com.lorlalin.shared.data.brands.BrandLocation
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog

class BeaconLocationDialogListener(
    private val activity: LocationIdentifierActivity,
    private val location: Location,
    private val brandLocation: BrandLocation,
    private val beaconData: BeaconData
) : MessageDialog.Listener {

    override fun onConfirmed() {
        activity.finish()
    }

    override fun onCancelled() {
        activity.finish()
    }

    override fun onDismissed() = Unit

    /**
     * actionId is ignored, so every action triggers the same location change.
     */
    override fun onAction(actionId: Int?) {
        activity.viewModel.handleEvent(
            event = LocationIdentifierEvent.ChangeLocationEvent(location, brandLocation, beaconData)
        )
    }
}
