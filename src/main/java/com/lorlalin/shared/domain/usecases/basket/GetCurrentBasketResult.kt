/*
 * Wraps the current basket, which may be null even in a successful result.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class GetCurrentBasketResult(
    val basket: CustomerBasket<OrderItem>?
)
