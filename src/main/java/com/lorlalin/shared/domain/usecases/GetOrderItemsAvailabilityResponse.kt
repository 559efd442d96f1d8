/*
 * Wraps the list of item availabilities from the availability check.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.OrderItemAvailability

data class GetOrderItemsAvailabilityResponse(
    val itemsAvailabilities: List<OrderItemAvailability>,
)
