package com.lorlalin.shared.features.landing.home.terms_and_cond

import app.api2.Result2
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Unlike CustomerCollector, every result is forwarded, failures included.
 */
class CustomerUpdateCollector(private val viewModel: AcceptTermsAndConditionsViewModel) : FlowCollector<Result2<*>> {

    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}

// Saves the customer with the terms and conditions accepted and forwards each result to the view model.
suspend fun collectCustomerUpdate(viewModel: AcceptTermsAndConditionsViewModel, customer: Customer) {
    // copy leaves the passed customer unchanged; only the saved one has the flag set.
    viewModel.updateCustomerUseCase(customer.copy(termsAndConditionsFlag = true))
        .collect(CustomerUpdateCollector(viewModel))
}
