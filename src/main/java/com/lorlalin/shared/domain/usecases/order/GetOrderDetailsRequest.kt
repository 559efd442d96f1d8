package com.lorlalin.shared.domain.usecases.order

/**
 * orderId is used as the seating id for getTableV2.
 */
data class GetOrderDetailsRequest(
    val restaurantId: Int,
    val orderId: Int
)
