/*
 * Wraps a customer basket of order items as the input to a basket update.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class UpdateBasketRequest(
    val basket: CustomerBasket<OrderItem>
)
