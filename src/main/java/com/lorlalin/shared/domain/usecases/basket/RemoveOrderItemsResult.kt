/*
 * Result of a multi-item removal: the updated basket and removed client ids, with restaurant and
 * order type.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.network.model.OrderType

data class RemoveOrderItemsResult(
    val restaurantId: Int,
    val orderType: OrderType,
    val basket: CustomerBasket<*>,
    val removedOrderItemClientIds: List<String>
)
