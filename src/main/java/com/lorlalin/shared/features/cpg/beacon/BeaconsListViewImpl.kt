/*
 * Shows a campus name above a vertical list of beacons and exposes a single-event stream that
 * lifecycle owners can observe. Construction inflates a layout, wires the list to one adapter and
 * gives that adapter a click forwarder built on this view. After that, each render call replaces
 * the adapter's beacons and the campus name.
 */
package com.lorlalin.shared.features.cpg.beacon

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import attributes.AttributeReader

class BeaconsListViewImpl (
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), BeaconListContract {

    val stateEvents = SingleEventLiveData<BeaconListContract.BeaconListEvent>()

    /**
     * This is declared before the init block, so it already exists when init attaches it and sets
     * its listener.
     */
    private val adapter = BeaconListAdapter()

    private val campusNameView : TextView?

    override fun render(state: BeaconListContract.ViewState) {
        campusNameView?.text = state.campusName
        adapter.beacons = state.beacons
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged()
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<BeaconListContract.BeaconListEvent>) {
        stateEvents.observe(owner, observer)
    }

    init {
        // If the reader yields no layout id, the default beacon list layout is used.
        val layoutId = AttributeReader.read(this, attrs) ?: R.layout.view_beacon_list
        // With this view as root, inflate attaches the layout here and returns this view itself.
        val view = inflate(context, layoutId, this)

        // If the layout has no beacon_list view, list setup is skipped without error.
        view.findViewById<RecyclerView>(R.id.beacon_list)?.apply {
            layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )
            // The label is needed because inside apply a bare `adapter` would mean the
            // RecyclerView's own property.
            adapter = this@BeaconsListViewImpl.adapter
        }
        adapter.listener = BeaconClickForwarder(view = this)
        // This stays null if the layout has no campus_name view, and render then leaves the name
        // unset.
        campusNameView = view.findViewById<TextView>(R.id.campus_name)
    }
}
