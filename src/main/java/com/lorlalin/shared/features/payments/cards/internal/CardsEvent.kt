/*
 * Inputs that drive CardsViewModel.handleEvent. InitEvent seeds the view state and the payment
 * program the view model keeps, so it has to be handled first. AddCustomerCardEvent then either
 * generates a card or adds the entered one, depending on the program and on forceToGenerate.
 */
package com.lorlalin.shared.features.payments.cards.internal

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.data.ui.Customer

internal sealed class CardsEvent {
    data class InitEvent(
        val paymentCardProgram: PaymentCardProgram,
        val forceToGenerate: Boolean,
        val customer: Customer?
    ) : CardsEvent() {
        override fun toString(): String =
            "OnInit(paymentCardProgram=$paymentCardProgram, forceToGenerate=$forceToGenerate, customer=$customer)"
    }

    data class AddCustomerCardEvent(
        val cardholderData: CardholderData,
        val forceToGenerate: Boolean,
    ) : CardsEvent() {
        override fun toString(): String =
            "OnAddCustomerCardEvent(cardholderData=$cardholderData, forceToGenerate=$forceToGenerate)"
    }
}
