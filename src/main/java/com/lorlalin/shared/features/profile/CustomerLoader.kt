package com.lorlalin.shared.features.profile

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

class CustomerLoader internal constructor (
    private val viewModel: ProfileViewModel
) {

    /**
     * Suspends until the flow ends; the filter stays outermost so CustomerCollector never sees
     * non-successes.
     */
    suspend fun load() {
        // Only successful results are passed on to the view model
        viewModel.saveCustomerUseCase
            .invokeFlow(GetObservableCustomerRequest)
            .collect(CustomerFilter(CustomerCollector(viewModel)))
    }
}
