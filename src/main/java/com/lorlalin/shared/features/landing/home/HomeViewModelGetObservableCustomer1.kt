/*
 * Collects the observable customer use case and hands every emission straight to the view model
 * through its collector.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

internal suspend fun loadObservableCustomer(viewModel: HomeViewModel) {
    viewModel.customerUseCase(GetObservableCustomerRequest).collect(
        HomeViewModelGetObservableCustomerCollector(viewModel)
    )
}
