/*
 * Orders locations by straight-line distance from a target point, measured in meters with
 * Android's Location.distanceTo. Locations without coordinates get Float.MAX_VALUE, so they count
 * as farther than any located place.
 */
package com.lorlalin.shared.util

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.ui.Location
import util.AvailabilityUtil
import java.util.Comparator

class DistanceComparator(
    private val target: LatLng
): Comparator<Location> {
    override
    fun compare(o1: Location, o2: Location): Int {
        val distanceTo1 = o1.geoCoordinate?.toLatLng()?.let { target.distanceTo(it) } ?: Float.MAX_VALUE
        val distanceTo2 = o2.geoCoordinate?.toLatLng()?.let { target.distanceTo(it) } ?: Float.MAX_VALUE
        return AvailabilityUtil.compareValues(
            distanceTo1,
            distanceTo2
        )
    }
}

/**
 * The provider strings are only labels; just latitude and longitude feed the distance.
 */
private fun LatLng.distanceTo(other: LatLng): Float {
    val myLocation = android.location.Location(
        "point A"
    ).apply {
        latitude = this@distanceTo.latitude
        longitude = this@distanceTo.longitude
    }
    val otherLocation = android.location.Location(
        "point B"
    ).apply {
        latitude = other.latitude
        longitude = other.longitude
    }
    return myLocation.distanceTo(otherLocation)
}
