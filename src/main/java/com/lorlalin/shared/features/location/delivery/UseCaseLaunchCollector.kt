/*
 * Applies each customer result to the view model. When a success carries a customer who is not
 * overnight, it also starts observing delivery addresses, and those results flow through
 * ViewResultCollector.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class UseCaseLaunchCollector<T>(private val viewModel: LocationDeliveryViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
        // Success data must be a GetObservableCustomerResult. Each such success launches a new
        // address observation on viewModel.useCase.
        if (value is Result2.Success<*> && !(value.data as GetObservableCustomerResult).customer.isOvernight) {
            viewModel.launchFlowUseCase(
                useCase = viewModel.useCase,
                request = GetObservableDeliveryAddressesRequest(),
                collector = ViewResultCollector(viewModel)
            )
        }
    }
}
