package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.ui.BeaconData

internal class BeaconSelectAction(
    private val holder: BeaconsAdapter.BeaconViewHolder,
    private val beaconsListAdapter: BeaconsAdapter,
    private val beaconData: BeaconData

) : () -> Unit {

    override operator fun invoke() {
        holder.selector?.isChecked = true
        // The listener is read when the click happens, so one assigned after this action was
        // created still gets the event.
        val listener: BeaconsAdapter.BeaconListItemClickListener?
        listener = beaconsListAdapter.listener
        listener?.onBeaconClick(beaconData)
    }
}
