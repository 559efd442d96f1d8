/*
 * Clears one restaurant's basket through the view model's basket selection use case, collecting
 * each emitted result with a collector that may call onSuccess.
 */
package com.lorlalin.shared.features.landing.home

import app.functions.NoArgFunction
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest

internal suspend fun clearBasket2(
    viewModel: HomeViewModel,
    restaurantId: Int,
    onSuccess: NoArgFunction,
) {
    viewModel.basketSelectionUseCase(ClearBasketRequest(restaurantId = restaurantId))
        .collect(HomeViewModelClearBasketCollector(viewModel, onSuccess))
}
