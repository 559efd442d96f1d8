/*
 * Loads the customer by collecting the observable customer use case with the cached-customer
 * collector, suspending while the flow is collected.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

internal suspend fun loadCachedCustomer(viewModel: HomeViewModel) {
    viewModel.customerUseCase(GetObservableCustomerRequest).collect(
        HomeViewModelGetCachedCustomerCollector(viewModel)
    )
}
