/*
 * Wraps a single table order as the result of placing an order.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.ui.TableOrder

data class PlaceOrderUseCaseResult(
    val tableOrder: TableOrder
)
