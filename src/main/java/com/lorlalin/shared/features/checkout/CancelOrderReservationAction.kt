/*
 * A no-argument action that, when invoked, launches the cancel-reservation request for the stored
 * restaurant id and reservation code through the model's launchFlowUseCase, with results applied
 * by CheckoutStateCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase

internal class CancelOrderReservationAction(private val model: CheckoutViewModel, private val flowData: OrderSummaryFlowData, private val reservationCode: String) : 
    Function0<Unit> {
    
    override fun invoke() {
        val useCase = model.getOrderHistoryUseCase
        val params = CancelOrderReservationUseCase.CancelOrderReservationRequest(flowData.restaurantId, reservationCode)
        model.launchFlowUseCase(useCase, params, CheckoutStateCollector(model))
    }
}
