/*
 * Asks about item availability for an order by external id. Unlike CalcTotalRequest, all three
 * fields are required, and the order type is an OrderType, not a String.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType

data class OrderItemsAvailabilityRequest(
    @field:SerializedName("ExternalOrderId")
    private val externalOrderId: String,
    @field:SerializedName("OrderType")
    private val orderType: OrderType,
    @field:SerializedName("OrderItems")
    private val orderItems: List<OrderMenuItemResponse>,
)
