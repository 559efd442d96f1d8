/*
 * Input for removing several items of one restaurant and order type by client id.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.network.model.OrderType

data class RemoveOrderItemsRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val orderItemClientIds: List<String>
)
