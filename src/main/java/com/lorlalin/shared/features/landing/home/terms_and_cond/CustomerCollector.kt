/*
 * Receives each successful customer result, stores the customer on the view model, and tells the
 * view model to clear the terms state when the customer is a guest or has already accepted.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance

class CustomerCollector(private val viewModel: AcceptTermsAndConditionsViewModel) : FlowCollector<Result2.Success<*>> {

    override suspend fun emit(value: Result2.Success<*>) {
        // The cast assumes every success carries a GetObservableCustomerResult; the customer is
        // its first component and may be null.
        val (customer) = value.data as GetObservableCustomerResult
        viewModel.customer = customer
        // Any other customer, including null, leaves the state untouched.
        if (customer?.isGuest == true || viewModel.customer?.termsAndConditionsFlag == true) {
            viewModel.applyEffect(Result2.Success(TermsAndConditionsState.Empty))
        }
    }
}

// Observes the current customer and hands every successful result to the view model.
suspend fun collectCustomer(viewModel: AcceptTermsAndConditionsViewModel) {
    viewModel.getObservableCustomerUseCase(GetObservableCustomerRequest)
        .filterIsInstance<Result2.Success<*>>()
        .collect(CustomerCollector(viewModel))
}
