/*
 * Passes each emitted Result2 to the view model, rewrapping a successful customer-cards result so
 * only its card list reaches the view model.
 */
package com.lorlalin.shared.features.landing.home.campus

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.cards.GetCustomerCardsUseCase
import kotlinx.coroutines.flow.FlowCollector

class CampusCardsCollector<T>(private val viewModel: HomeCampusViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val actionResult = value as Result2<*>
        if (actionResult is Result2.Success) {
            // Success data must be a GetCustomerCardsResult, or this cast throws.
            val result = actionResult.data as GetCustomerCardsUseCase.GetCustomerCardsResult
            viewModel.applyResult(
                Result2.Success(
                    HomeCampusViewModel.GetCustomerCardsCheckRewardsResult(
                        cards = result.cards
                    )
                )
            )
        } else {
            viewModel.applyResult(actionResult)
        }
    }
}
