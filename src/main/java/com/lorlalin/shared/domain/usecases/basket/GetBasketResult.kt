/*
 * Pairs a restaurant id with a basket, emitted by GetBasketUseCase.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class GetBasketResult(
    val restaurantId: Int,
    val basket: CustomerBasket<*>
)
