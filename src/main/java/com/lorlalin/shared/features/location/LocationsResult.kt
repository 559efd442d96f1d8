/*
 * Keeps the request that produced these locations alongside them.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class LocationsResult(val request: LocationsRequest, val locations: List<Location>)
