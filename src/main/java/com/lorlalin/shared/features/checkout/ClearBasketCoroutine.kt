/*
 * Asks removeItemUseCase to clear the basket for the restaurant, collecting with
 * ClearBasketCollector so onSuccess fires on success.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest

internal suspend fun CheckoutViewModel.clearBasketCoroutine(restaurantId: Int, onSuccess: () -> Unit) {
    removeItemUseCase.invokeFlow(ClearBasketRequest(restaurantId)).collect(ClearBasketCollector(this, onSuccess))
}
