/*
 * Output of a favorite toggle: the updated location and the updated list.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.ui.Location

data class ChangeFavoriteLocationResult(
    val location: Location,
    val locations: List<Location>,
)
