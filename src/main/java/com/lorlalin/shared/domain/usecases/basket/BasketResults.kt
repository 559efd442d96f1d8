/*
 * Pairs a request's restaurantId with a fetched basket to build a GetBasketResult.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

internal fun GetBasketRequest.toGetBasketResult(basket: CustomerBasket<*>) = GetBasketResult(
    restaurantId = restaurantId,
    basket = basket,
)
