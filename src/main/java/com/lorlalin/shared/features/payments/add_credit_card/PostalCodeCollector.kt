/*
 * Loads the postal code the same way: each result from the use case flow goes unchanged to
 * applyResult, and loadPostalCode suspends until the flow ends.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class PostalCodeCollector(
        private val viewModel: AddCreditCardViewModel
) : FlowCollector<Result2<Any>> {

    override suspend fun emit(result: Result2<Any>) {
        viewModel.applyResult(result)
    }
}

internal suspend fun AddCreditCardViewModel.loadPostalCode() {
    getPostalCodeUseCase.execute(Unit).collect(PostalCodeCollector(this))
}
