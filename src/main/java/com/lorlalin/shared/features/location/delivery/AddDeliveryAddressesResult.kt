/*
 * Pairs the newly added delivery address with the address list returned after the add.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class AddDeliveryAddressesResult(
    val address: DeliveryAddress,
    val addresses: List<DeliveryAddress>,
)
