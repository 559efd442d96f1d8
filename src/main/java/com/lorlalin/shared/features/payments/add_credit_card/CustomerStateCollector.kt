/*
 * Loads the customer by collecting the use case flow and passing every result unchanged to
 * applyResult; loadCustomer suspends until that flow completes.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CustomerStateCollector(
        private val viewModel: AddCreditCardViewModel
) : FlowCollector<Result2<Any>> {

    override suspend fun emit(result: Result2<Any>) {
        viewModel.applyResult(result)
    }

}

internal suspend fun AddCreditCardViewModel.loadCustomer() {
    getCustomerUseCase.execute(Unit).collect(CustomerStateCollector(this))
}
