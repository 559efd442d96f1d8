/*
 * Wraps the customer basket of order items returned by a basket update.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class UpdateBasketResult(
    val basket: CustomerBasket<OrderItem>
)
