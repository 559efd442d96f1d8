/*
 * Names the restaurant, order type and order item that UpdateOrderItemInBasketUseCase writes to
 * the basket.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType

data class UpdateOrderItemInBasketRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val orderItem: OrderItem,
)
