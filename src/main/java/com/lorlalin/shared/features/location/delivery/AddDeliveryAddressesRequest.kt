/*
 * Wraps a single DeliveryAddress as the input for adding a delivery address.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class AddDeliveryAddressesRequest(
    val address: DeliveryAddress
)
