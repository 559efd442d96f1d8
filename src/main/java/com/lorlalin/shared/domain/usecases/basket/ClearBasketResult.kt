/*
 * Pairs a restaurant id with a basket, emitted by ClearBasketUseCase.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class ClearBasketResult(
    val restaurantId: Int,
    val basket: CustomerBasket<*>
)
