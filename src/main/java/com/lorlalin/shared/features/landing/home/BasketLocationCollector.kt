/*
 * Watches current-basket results and, when the basket's order type is supported, asks the view
 * model to clear that basket; failures and other non-success results are dropped.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.basket.ClearBasketRequest
import com.lorlalin.shared.domain.usecases.basket.GetCurrentBasketResult
import extensions.isSupportedOrderType
import kotlinx.coroutines.flow.FlowCollector

class BasketLocationCollector(private val viewModel: HomeViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success<*>) {
            // The success payload must be a GetCurrentBasketResult, or the cast throws; the basket
            // inside it may still be null.
            val currentBasket = (value.data as GetCurrentBasketResult).basket
            if (currentBasket?.orderType.isSupportedOrderType()) {
                // The clear goes through basketSelectionUseCase, and its results are discarded by
                // IgnoringEventCollector; a missing location id is sent as -1.
                viewModel.launchFlowUseCase(
                    viewModel.basketSelectionUseCase,
                    ClearBasketRequest(currentBasket?.location?.id ?: -1),
                    IgnoringEventCollector
                )
            }
        }
    }
}
