/*
 * Query for LocationsUseCase: optional filters, a bounds pair of points, customer position and an
 * includeFields string, each nullable.
 */
package com.lorlalin.shared.features.location

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.network.LocationFilter

data class LocationsRequest(
    val filters: Set<LocationFilter>?,
    val bounds: Pair<LatLng, LatLng>?,
    val customerPosition: LatLng?,
    val includeFields: String?) {

    /**
     * Builds a request whose bounds are always null.
     */
    constructor(filters: Set<LocationFilter>?, customerPosition: LatLng?, includeFields: String?) :
            this(filters, null, customerPosition, includeFields)
}
