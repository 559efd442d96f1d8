/*
 * Names the id of the address to update and its new address value.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class UpdateDeliveryAddressesRequest(
    val addressId: Int,
    val address: DeliveryAddress,
)
