/*
 * Wraps the location to toggle; toString prints it as Request(location=...).
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class SingleFavoriteLocationRequest(
    val location: Location,
) {
    override fun toString(): String = "Request(location=$location)"
}
