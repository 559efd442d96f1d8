package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.OrderType

/**
 * Request for the details of a single menu item.
 */
data class OrderItemDetailRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val itemId: Int,
    val parentGroupId: Int
)
