/*
 * Function object that wraps a Location, unchanged, in a LocationResult.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

internal object GetLocationDetailsMapper : (Location) -> LocationResult {
    override fun invoke(location: Location): LocationResult {
        return LocationResult(location = location)
    }
}
