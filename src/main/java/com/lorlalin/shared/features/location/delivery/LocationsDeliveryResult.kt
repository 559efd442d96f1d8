/*
 * Holds the list of locations returned for a delivery locations request.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location

data class LocationsDeliveryResult(val locations: List<Location>)
