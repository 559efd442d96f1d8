/*
 * Adapts the adapter's click callback to the view: each clicked beacon is written into
 * view.stateEvents as an OnSelectBeaconEvent.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.ui.BeaconData

class BeaconClickForwarder(
    private val view: BeaconsListViewImpl
) : BeaconListAdapter.OnBeaconClickListener {

    override fun onBeaconClick(beaconData: BeaconData) {
        view.stateEvents.value =
            BeaconListContract.BeaconListEvent.OnSelectBeaconEvent(beaconData)
    }
}
