/*
 * Defines the beacon list screen's state and events. The state pairs a campus name with its
 * beacons, and a selection arrives as OnSelectBeaconEvent carrying the chosen beacon.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.ui.BeaconData
import app.viewmodel.ViewModelContract

interface BeaconListContract :
    ViewModelContract<BeaconListContract.ViewState, BeaconListContract.BeaconListEvent> {

    sealed class BeaconListEvent {
        data class OnSelectBeaconEvent(val beaconData: BeaconData) : BeaconListEvent()
    }

    data class ViewState(
        val campusName: String,
        val beacons: List<BeaconData>
    )
}
