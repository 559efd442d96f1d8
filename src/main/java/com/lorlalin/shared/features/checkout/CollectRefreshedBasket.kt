/*
 * Requests a refresh of the given basket and suspends while a BasketCollector applies each result,
 * calling onSuccess after each Success.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketRequest

internal suspend fun CheckoutViewModel.collectRefreshedBasket(
    basket: CustomerBasket<*>,
    onSuccess: () -> Unit
) {
    basketUseCase2.invoke(RefreshBasketRequest(basket))
        .collect(BasketCollector(this, onSuccess))
}
