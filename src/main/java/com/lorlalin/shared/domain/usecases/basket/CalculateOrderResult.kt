/*
 * Holds a basket together with a table order; CalculateOrderUseCase emits it as its success value.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.ui.TableOrder

data class CalculateOrderResult(
    val basket: CustomerBasket<*>,
    val tableOrder: TableOrder
)
