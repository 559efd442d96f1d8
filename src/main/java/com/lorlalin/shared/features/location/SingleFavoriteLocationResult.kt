/*
 * Holds the toggled location; toString prints it as Result(location=...).
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class SingleFavoriteLocationResult(
    val location: Location,
) {
    override fun toString(): String = "Result(location=$location)"
}
