/*
 * Calls the view model's basket use case and passes every emitted result back to that view model.
 */
package com.lorlalin.shared.features.order

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

internal suspend fun subscribeBasket(viewModel: MenuItemListViewModel2) {
    val basketUseCase = viewModel.basketUseCase
    val basketFlow = basketUseCase(BasketUseCaseHolder)
    basketFlow
        .collect(BasketCollector(viewModel))
}
