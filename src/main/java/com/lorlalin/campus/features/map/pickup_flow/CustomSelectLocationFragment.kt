/*
 * Inflates a custom layout for the pickup-location screen and hands the base class its map and
 * list views. The map view, when present, is attached through this fragment's child fragment
 * manager.
 */
package com.lorlalin.campus.features.map.pickup_flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.pickup.LocationSelectFragment
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListView
import com.lorlalin.shared.features.location.pickup.views.map.LocationMapView

class CustomSelectLocationFragment : LocationSelectFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragment = inflater.inflate(R.layout.mgn_fragment_select_location, container, false)
        // The safe cast leaves mapView null if the found view is not a LocationMapView, and the
        // ?.apply then skips attachMap.
        mapView = fragment.findViewById<View>(R.id.location_map_view) as? LocationMapView
        mapView?.apply {
            attachMap(childFragmentManager)
        }
        locationListView = fragment.findViewById<View>(R.id.location_list_view) as? LocationListView
        return fragment
    }
}
