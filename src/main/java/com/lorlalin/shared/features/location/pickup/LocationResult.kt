/*
 * Lists the possible results: a location to show directions to, or an empty result.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.Location

sealed class LocationResult() {
    data class ShowDirectionResult(val location: Location) : LocationResult()

    object EmptyResult : LocationResult()
}
