/*
 * Carries the delivery address list emitted to observers of the stream.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class GetObservableDeliveryAddressesResult(
    val addresses: List<DeliveryAddress>,
)
