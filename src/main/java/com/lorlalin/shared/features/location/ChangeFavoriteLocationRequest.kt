/*
 * Input for toggling a location's favorite flag, along with the current location list.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class ChangeFavoriteLocationRequest(
    val location: Location,
    val currentLocations: List<Location>,
)
