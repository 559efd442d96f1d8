/*
 * Holds the restaurant id, order item and basket emitted when an item is updated.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class UpdateOrderItemInBasketResult(
    val restaurantId: Int,
    val orderItem: OrderItem,
    val basket: CustomerBasket<*>
)
