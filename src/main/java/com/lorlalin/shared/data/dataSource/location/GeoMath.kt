package com.lorlalin.shared.data.dataSource.location

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Great-circle geometry on a sphere of the Earth's mean radius (6371 km), as LocationDataSource
 * measures its distances.
 */
class GeoMath {

    /**
     * The point reached from (latitude, longitude) after distanceKm along the given bearing
     * (degrees clockwise from north), as (latitude, longitude) in degrees.
     */
    fun offsetPoint(latitude: Double, longitude: Double, distanceKm: Double, bearing: Double): Pair<Double, Double> {
        val angular = distanceKm / 6371.0
        val lat1 = Math.toRadians(latitude)
        val lng1 = Math.toRadians(longitude)
        val theta = Math.toRadians(bearing)
        val lat2 = asin(sin(lat1) * cos(angular) + cos(lat1) * sin(angular) * cos(theta))
        val lng2 = lng1 + atan2(sin(theta) * sin(angular) * cos(lat1), cos(angular) - sin(lat1) * sin(lat2))
        return Pair(Math.toDegrees(lat2), Math.toDegrees(lng2))
    }
}
