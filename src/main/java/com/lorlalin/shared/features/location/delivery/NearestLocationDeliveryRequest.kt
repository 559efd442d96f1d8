/*
 * Names, by delivery address id, the address whose nearest location is wanted.
 */
package com.lorlalin.shared.features.location.delivery

data class NearestLocationDeliveryRequest(val deliveryAddressId: Int)
