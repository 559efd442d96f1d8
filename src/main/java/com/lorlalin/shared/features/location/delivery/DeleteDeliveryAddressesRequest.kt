/*
 * Carries the id of the delivery address to delete.
 */
package com.lorlalin.shared.features.location.delivery

data class DeleteDeliveryAddressesRequest(val addressId: Int)
