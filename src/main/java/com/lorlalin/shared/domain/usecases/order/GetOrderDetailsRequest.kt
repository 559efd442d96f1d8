package com.lorlalin.shared.domain.usecases.order

/**
 * Names one order of one restaurant.
 */
data class GetOrderDetailsRequest(
    val restaurantId: Int,
    val orderId: Int
)
