/*
 * Input for checking order item availability at one restaurant for an order type;
 * restaurantTimeZone may be null.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import java.util.TimeZone

data class GetOrderItemsAvailabilityRequest(
    val restaurantId: Int,
    val externalOrderId: String,
    val orderType: OrderType,
    val orderItems: List<OrderMenuItemResponse>,
    val restaurantTimeZone: TimeZone?,
)
