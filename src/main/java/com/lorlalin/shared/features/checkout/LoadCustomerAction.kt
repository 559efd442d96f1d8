/*
 * Loads the cached customer with a Unit request and collects each result into
 * LoadCustomerCollector.
 */
package com.lorlalin.shared.features.checkout

class LoadCustomerAction(
    private val model: CheckoutViewModel
) {
    suspend fun run() {
        model.cachedCustomerUseCase
            .invokeFlow(Unit)
            .collect(LoadCustomerCollector(model))
    }
}
