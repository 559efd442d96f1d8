/*
 * Holds the delivery address list returned after a deletion.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class DeleteDeliveryAddressesResult(val addresses: List<DeliveryAddress>)
