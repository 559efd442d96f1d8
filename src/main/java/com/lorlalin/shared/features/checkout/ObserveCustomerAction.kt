/*
 * Subscribes to the observable customer through the checkout use case, sending each result to
 * ObserveCustomerCollector.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

class ObserveCustomerAction(
    private val model: CheckoutViewModel
) {
    suspend fun run() {
        model.checkoutUseCase
            .invokeFlow(GetObservableCustomerRequest)
            .collect(ObserveCustomerCollector(model))
    }
}
