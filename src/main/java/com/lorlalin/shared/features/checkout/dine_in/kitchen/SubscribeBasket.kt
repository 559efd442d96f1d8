/*
 * Collects the basket flow, passing each emitted result to the view model's applyResult, and
 * suspends until the flow completes.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

suspend inline fun SendToKitchenViewModel.subscribeBasket() {
    basketUseCase.basketFlow(BasketUseCaseHolder).collect(SubscribeBasketCollector(this))
}
