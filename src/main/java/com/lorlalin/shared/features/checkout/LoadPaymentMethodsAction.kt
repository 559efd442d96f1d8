/*
 * Requests the available payment methods for a restaurant and for the order type held in the flow
 * data, passing each result to LoadPaymentMethodsCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase

class LoadPaymentMethodsAction(
    private val model: CheckoutViewModel,
    private val restaurantId: Int,
    private val flowData: OrderSummaryFlowData
) {
    /**
     * Only orderType is read from flowData here.
     */
    suspend fun run() {
        model.availablePaymentMethodsUseCase
            .invokeFlow(
                GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsRequest(
                    restaurantId = restaurantId,
                    orderType = flowData.orderType
                )
            )
            .collect(LoadPaymentMethodsCollector(model))
    }
}
