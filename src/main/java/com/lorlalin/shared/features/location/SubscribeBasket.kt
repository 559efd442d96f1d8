/*
 * Collects the basket flow, passing every value to the map view model until it completes.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

internal suspend fun MapViewModel.subscribeBasket() = basketUseCase(BasketUseCaseHolder).collect(
    collector = SubscribeBasketCollector(this)
)
