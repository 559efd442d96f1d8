/*
 * Carries the updated address together with the stored address list.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class UpdateDeliveryAddressesResult(
    val address: DeliveryAddress,
    val addresses: List<DeliveryAddress>,
)
