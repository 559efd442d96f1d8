/*
 * Carries the delivery address whose delivery locations are searched.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.ui.DeliveryAddress

data class SearchDeliveryLocationsRequest(val address: DeliveryAddress)
