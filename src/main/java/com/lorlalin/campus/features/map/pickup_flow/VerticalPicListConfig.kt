/*
 * Implements LocationListListener only to select the vertical-with-picture adapter type for the
 * location list.
 */
package com.lorlalin.campus.features.map.pickup_flow

import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationListListener

class VerticalPicListConfig :LocationListListener {
    override val adapterType = LocationAdapter.AdapterType.VERTICAL_WITH_PIC
}
