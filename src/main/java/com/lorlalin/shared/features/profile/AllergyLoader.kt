/*
 * Invokes the view model's cached-customer use case with Unit and feeds its flow to
 * AllergyCollector, suspending until the flow completes.
 */
package com.lorlalin.shared.features.profile

class AllergyLoader internal constructor (
    private val viewModel: ProfileViewModel
) {

    suspend fun load() {
        viewModel.getCachedCustomerUseCase
            .invokeFlow(Unit)
            .collect(AllergyCollector(viewModel))
    }
}
