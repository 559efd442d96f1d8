package com.lorlalin.shared.features.location

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.dataSource.location.GeoMath

object MapUtils {
    /**
     * The point distanceKm away from start along bearing (degrees clockwise from north).
     */
    fun getDestinationPoint(bearing: Double, distanceKm: Double, start: LatLng): LatLng {
        val (latitude, longitude) = GeoMath().offsetPoint(start.latitude, start.longitude, distanceKm, bearing)
        return LatLng(latitude, longitude)
    }
}
