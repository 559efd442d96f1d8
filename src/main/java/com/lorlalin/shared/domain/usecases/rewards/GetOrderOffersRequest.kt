/*
 * Inputs for an order-offers lookup; targetTime may be null and is passed through unchanged.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse

data class GetOrderOffersRequest(
    val locationId: Int,
    val orderItems: List<OrderMenuItemResponse>,
    val targetTime: String?
)
