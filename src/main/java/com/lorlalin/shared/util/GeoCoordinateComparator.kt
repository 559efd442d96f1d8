/*
 * Compares locations by longitude alone; a missing coordinate counts as Double.MAX_VALUE, above
 * any real longitude.
 */
package com.lorlalin.shared.util

import com.lorlalin.shared.data.ui.Location
import util.AvailabilityUtil
import java.util.Comparator

class GeoCoordinateComparator: Comparator<Location> {
    override
    fun compare(
        o1: Location,
        o2: Location
    ): Int =
        AvailabilityUtil.compareValues(
            o1.geoCoordinate?.longitude ?: Double.MAX_VALUE,
            o2.geoCoordinate?.longitude ?: Double.MAX_VALUE
        )
}
