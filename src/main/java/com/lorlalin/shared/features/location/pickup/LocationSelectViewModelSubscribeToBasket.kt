package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

/**
 * Suspends the caller until the basket flow completes or is cancelled.
 */
internal suspend fun LocationSelectViewModel.subscribeToBasket() {
    // call use case
    // and fold the response to the basket
    subscribeBasketUseCase.invoke(
        BasketUseCaseHolder,
    ).collect(BasketCollector(this))
}
