/*
 * Handles the selection of one beacon row. Invoking it checks that row's selector and then passes
 * the row's beacon data to whatever click listener the adapter holds at that moment.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.features.cpg.beacon.BeaconListAdapter as BeaconsAdapter

internal class BeaconSelectAction(
    private val holder: BeaconsAdapter.BeaconViewHolder,
    private val beaconsListAdapter: BeaconsAdapter,
    private val beaconData: BeaconData

) : () -> Unit {

    override operator fun invoke() {
        // The selector is nullable, so a row without one still notifies the listener.
        holder.selector?.isChecked = true
        val listener: BeaconsAdapter.OnBeaconClickListener?
        listener = beaconsListAdapter.listener
        listener?.onBeaconClick(beaconData)
    }
}
