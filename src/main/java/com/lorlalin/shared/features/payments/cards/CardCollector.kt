/*
 * Adapts the flow of the card-and-program lookup for the owning CustomerCardsViewModel. A success
 * is repackaged as OnNavigateAfterCardRegistrationResult, any error becomes a DismissEffect,
 * Loading is passed through unchanged, and other values are dropped.
 */
package com.lorlalin.shared.features.payments.cards

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsAndProgramsUseCase
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel.OnNavigateAfterCardRegistrationResult
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract.Effect
import kotlinx.coroutines.flow.FlowCollector

class CardCollector(private val viewModel: CustomerCardsViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success<*>) {
            // The cast assumes this flow only succeeds with GetCustomerCardsAndProgramsResult;
            // other success data fails with ClassCastException.
            val data = value.data as GetCustomerCardsAndProgramsUseCase.GetCustomerCardsAndProgramsResult
            viewModel.applyResult(Result2.Success(OnNavigateAfterCardRegistrationResult(data.cards, data.programs)))
        } else if (value is Result2.Error) {
            viewModel.applyEffect(Result2.Success(Effect.DismissEffect))
        } else if (value == Result2.Loading) {
            viewModel.applyResult(value)
        }
    }
}
