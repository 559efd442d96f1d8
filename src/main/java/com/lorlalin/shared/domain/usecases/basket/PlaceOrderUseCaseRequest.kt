/*
 * Carries the restaurant id, table order and order params needed to place an order.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.TableOrder

data class PlaceOrderUseCaseRequest(
    val restaurantId: Int,
    val tableOrder: TableOrder,
    val orderParams: OrderParams,
)
