/*
 * Defines what passes between the card number input page and its controller. The view sends a
 * proceed action carrying the typed number, or an empty action. It renders a state holding the
 * number, whether it is valid, the matched payment card program if any, and the allowed number
 * lengths.
 */
package com.lorlalin.shared.features.registration.loyalty.input

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import app.viewmodel.ViewModelContract
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract

interface InputCardNumberContract : ViewModelContract<InputCardNumberContract.ViewState, InputCardNumberContract.Action> {

    sealed class Action {
        data class OnProceedWithCardNumber(val number: String) : Action()

        object EmptyAction : Action()
    }

    data class ViewState(
        val cardNumber: String,
        val isValid: Boolean,
        val paymentCardProgram: PaymentCardProgram?,
        val cardNumberLengths: Set<Int>
    )
}

/** Renders the loyalty store's state, which the controller observes, as this page's state. */
fun InputCardNumberContract.render(state: LoyaltyCardContract.ViewState) = render(
    InputCardNumberContract.ViewState(
        state.loyaltyCardNumber, state.isCardNumberValid, state.paymentCardProgram, state.cardNumberLengths
    )
)
