/*
 * Saves a new card: addCreditCard runs the use case and collects each emitted Result2 with a
 * collector bound to the view model and card. That collector first applies the result to the view
 * model and then reports to analytics.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import app.orders.OrderEvent
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.domain.usecases.AddCreditCardUseCase
import io.card.payment.CardType
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CreditCardSaveCollector(
        private val viewModel: AddCreditCardViewModel,
        private val creditCardData: CreditCardData
) : FlowCollector<Result2<Any>> {

    override suspend fun emit(result: Result2<Any>) {
        // Applied for every result, including kinds other than Success and Error, which send no
        // analytics.
        viewModel.applyResult(result)

        when (result) {
            is Result2.Success -> {
                // The card type is resolved but not passed on with the event
                CardType.fromCardNumber(creditCardData.cardNumber).toString()
                viewModel.analyticsTracker.sendAll(OrderEvent.CancelledEvent())
            }
            is Result2.Error -> {
                viewModel.analyticsTracker.sendAll(OrderEvent.CancelledEvent())
            }
            else -> {
            }
        }
    }
}

/**
 * Suspends until the use case flow completes.
 */
internal suspend fun AddCreditCardViewModel.addCreditCard(creditCardData: CreditCardData) {
    addCreditCardUseCase.execute(AddCreditCardUseCase.AddCreditCardRequest(creditCardData))
            .collect(CreditCardSaveCollector(this, creditCardData))
}
