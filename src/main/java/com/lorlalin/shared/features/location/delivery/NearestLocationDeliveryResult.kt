/*
 * Pairs a list of locations with the integer id of a delivery address.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.Location

data class NearestLocationDeliveryResult(
    val locations: List<Location>,
    val deliveryAddressId: Int
)
