/*
 * Input for removing one basket order item. recalculate is true unless the caller sets it.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.network.model.OrderType

data class RemoveOrderItemRequest(
    val restaurantId: Int,
    val menuItemId: Int,
    val menuItemName: String?,
    val orderType: OrderType,
    val orderItemClientId: String,
    val recalculate: Boolean = true
)
