/*
 * Shows one RecyclerView row per entry in beacons, with the beacon name as the title, and reports
 * row clicks to listener. Assigning beacons calls no notify method, so rows change only when the
 * adapter is notified.
 */
package com.lorlalin.shared.features.cpg.beacon

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.util.inflateView

class BeaconListAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are read straight from this list by position; the empty default gives zero rows.
     */
    var beacons = emptyList<BeaconData>()
    /**
     * A null listener means clicks are ignored. The click lambda reads this field at click time,
     * so setting it after binding still takes effect.
     */
    var listener: OnBeaconClickListener? = null

    /**
     * Views are looked up once per holder and are null if the layout lacks the id, hence the safe
     * calls when binding.
     */
    inner class BeaconViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val title: TextView? = root.findViewById(R.id.list_item_beacon_title)
        val selector: RadioButton? = root.findViewById(R.id.list_item_beacon_selector)
    }

    override fun getItemCount(): Int {
        return beacons.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflateView(R.layout.list_item_beacon)
        return BeaconViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates BeaconViewHolder.
        val beaconVh = holder as BeaconViewHolder
        val beacon = beacons[position]
        beaconVh.title?.text = beacon.name
        // A click on the row reports the beacon to the listener
        beaconVh.root.setOnClickListener { listener?.onBeaconClick(beacon) }
    }

    fun interface OnBeaconClickListener {

        fun onBeaconClick(beaconData: BeaconData)
    }
}
