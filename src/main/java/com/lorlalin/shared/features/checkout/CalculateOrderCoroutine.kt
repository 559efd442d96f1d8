/*
 * Sends a calculate-order request built from buildOrderParams to addItemUseCase, and routes each
 * emitted result to the model through OrderCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.domain.usecases.basket.CalculateOrderRequest

internal suspend fun CheckoutViewModel.calculateOrderCoroutine(restaurantId: Int, flowData: OrderSummaryFlowData) {
    val params = buildOrderParams()
    addItemUseCase.invokeFlow(CalculateOrderRequest(restaurantId, flowData.orderType, params)).collect(OrderCollector(this))
}
