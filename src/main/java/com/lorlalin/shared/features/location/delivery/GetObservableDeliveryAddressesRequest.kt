/*
 * Requests the delivery address list; forceRefresh is true unless a caller sets it.
 */
package com.lorlalin.shared.features.location.delivery

data class GetObservableDeliveryAddressesRequest(
    val forceRefresh: Boolean = true,
)
