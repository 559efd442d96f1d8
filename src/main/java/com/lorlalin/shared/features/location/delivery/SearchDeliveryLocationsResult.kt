/*
 * Holds the locations that a delivery address search found.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location

data class SearchDeliveryLocationsResult(val locations: List<Location>)
