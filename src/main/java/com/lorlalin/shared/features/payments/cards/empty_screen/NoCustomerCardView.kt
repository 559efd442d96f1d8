/*
 * Declares the contract for the empty card screen: it renders a state holding one payment card
 * program and reports one of two button events through a single listener.
 */
package com.lorlalin.shared.features.payments.cards.empty_screen

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import app.viewmodel.ViewModelContract

interface NoCustomerCardView : ViewModelContract<NoCustomerCardView.ViewState, NoCustomerCardView.ViewEvent> {

    data class ViewState(
        val program: PaymentCardProgram
    )

    sealed class ViewEvent {
        object RegisterNewCardClicked : ViewEvent()
        object AddExistingCardClicked : ViewEvent()
    }

    fun setOutputListener(listener: (ViewEvent) -> Unit)

}
