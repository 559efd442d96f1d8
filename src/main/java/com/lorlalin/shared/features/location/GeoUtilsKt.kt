/*
 * Computes the point reached by going distanceKm from center along a great circle, treating
 * startLatitude as the bearing in degrees.
 */
package com.lorlalin.shared.features.location

import com.google.android.gms.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun destination(startLatitude: Double, distanceKm: Double, center: LatLng): LatLng {
    val distRadians = distanceKm / 6378.1

    val centerLatRadians = Math.toRadians(center.latitude)
    val centerLonRadians = Math.toRadians(center.longitude)

    val distLatRadians = Math.asin(sin(centerLatRadians) * cos(distRadians) +
            cos(centerLatRadians) * sin(distRadians) * cos(Math.toRadians(startLatitude)))

    // A bearing of 0 makes the atan2 numerator zero, so the longitude stays at the centre's and
    // the point lies due north.
    val distLonRadians = centerLonRadians + atan2(sin(Math.toRadians(startLatitude)) * sin(distRadians) * cos(centerLatRadians),
        cos(distRadians) - sin(centerLatRadians) * sin(distLatRadians))

    return LatLng(Math.toDegrees(distLatRadians), Math.toDegrees(distLonRadians))
}
