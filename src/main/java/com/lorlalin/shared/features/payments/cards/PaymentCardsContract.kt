/*
 * Declares the payment-cards screen contract on top of ViewModelContract: the Event types are the
 * inputs, ViewState is the rendered snapshot, and the Effect types are one-off outputs for
 * navigation, errors, dismissal and returning an added card. Several events and effects carry a
 * needToClearBackStack flag, so whether earlier screens are popped travels with each request.
 */
package com.lorlalin.shared.features.payments.cards

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface PaymentCardsContract:
    ViewModelContract<PaymentCardsContract.Event, PaymentCardsContract.ViewState, PaymentCardsContract.Effect> {

    /**
     * Every field has a default, so ViewState() is an empty, not-loading state with no customer
     * that can be shown before any data arrives.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val paymentCardPrograms: List<PaymentCardProgram> = emptyList(),
        val customerCards: List<CustomerCard> = emptyList(),
        val customer: Customer? = null
    )

    sealed class Event {
        /**
         * This event defaults needToClearBackStack to true, while SelectWayToAddCustomerCardEvent
         * and NavigateToCustomerCardsByProgramEvent default it to false, so relying on defaults
         * gives different back-stack handling.
         */
        data class NavigateAfterCardRegistrationCompleteScreenEvent(
            val card: CustomerCard,
            val needToClearBackStack: Boolean = true
        ) : Event()
        data class OnInitEvent(val flowData: CustomerCardsFlowData) : Event()
        data class OnCustomerCardAddedEvent(val card: CustomerCard) : Event()
        /**
         * The token is nullable, so a handler of this event must cope with receiving no token for
         * the given program.
         */
        data class OnExternalTokenReceivedEvent(val token: String?, val program: PaymentCardProgram) : Event()
        data class SelectWayToAddCustomerCardEvent(
            val program: PaymentCardProgram,
            val needToClearBackStack: Boolean = false
        ) : Event()
        /**
         * The program is nullable here and in NavigateToCustomerCardsByProgramEffect, so this
         * navigation can be requested without a specific program.
         */
        data class NavigateToCustomerCardsByProgramEvent(
            val paymentCardProgram: PaymentCardProgram?,
            val needToClearBackStack: Boolean = false,
        ) : Event()

        data class ProceedToGenerateCustomerCardEvent(val program: PaymentCardProgram) : Event()
        data class ProceedToAddCustomerCardEvent(val program: PaymentCardProgram) : Event()

    }

    sealed class Effect {
        data class OnCustomerCardAddedSuccessfullyEffect(val card: CustomerCard) : Effect()
        data class ReturnAddCardResultEffect(val card: CustomerCard) : Effect()
        object NavigateBackEffect : Effect()
        object DismissEffect : Effect()

        /**
         * Unlike the events, these effects take needToClearBackStack with no default, so each
         * sender must choose it explicitly.
         */
        data class NavigateToNoCardsViewEffect(
            val program:PaymentCardProgram,
            val needToClearBackStack: Boolean
        ) : Effect()

        data class NavigateToWebFormForExternalLoginEffect(
            val url: String,
            val program: PaymentCardProgram,
            val needToClearBackStack: Boolean

        ) : Effect()

        data class NavigateToCustomerCardsByProgramEffect(
            val program:PaymentCardProgram?,
            val needToClearBackStack: Boolean,
        ) :Effect()

        data class NavigateToAddCardByProgramEffect(
            val program:PaymentCardProgram,
            val forceToGenerate:Boolean,
            val needToClearBackStack: Boolean
        ) :Effect()

        data class NavigateToGenerateCardWithReloadEffect(
            val program: PaymentCardProgram,
        ) : Effect()

        data class ShowErrorEffect(val message: TextMessage) : Effect()
        /**
         * This is the only effect with a default for needToClearBackStack, and that default is
         * true.
         */
        data class NavigateToPaymentCardProgramsEffect(
            val programs:List<PaymentCardProgram>,
            val customerCards: List<CustomerCard>,
            val needToClearBackStack: Boolean = true
        ):Effect()

    }


}
