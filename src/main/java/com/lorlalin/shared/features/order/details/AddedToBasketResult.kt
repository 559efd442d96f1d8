/*
 * Pairs the restaurant id with the customer basket of order items after an add.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class AddedToBasketResult(
    val restaurantId: Int,
    val basket: CustomerBasket<OrderItem>
)
