/*
 * Subscribes to basket updates, passing each emission to the view model through the basket
 * collector.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

internal suspend fun subscribeBasket(viewModel: HomeViewModel) {
    viewModel.basketUseCase(BasketUseCaseHolder).collect(HomeViewModelSubscribeBasketCollector(viewModel))
}
