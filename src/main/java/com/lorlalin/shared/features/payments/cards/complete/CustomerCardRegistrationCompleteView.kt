/*
 * Declares the contract for the card-registration-complete screen: the fragment pushes a ViewState
 * holding the flow type, card, card info and customer name, and the view reports user actions back
 * as OutputEvent values.
 */
package com.lorlalin.shared.features.payments.cards.complete

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import app.viewmodel.ViewModelContract

interface CustomerCardRegistrationCompleteView :
    ViewModelContract<CustomerCardRegistrationCompleteView.ViewState,
            CustomerCardRegistrationCompleteView.OutputEvent> {

    data class ViewState(
        val flowData: CustomerCardRegistrationCompleteFragment.CardRegistrationCompleteFlowData,
        val customerCard: CustomerCard,
        val info: PaymentCardInfo,
        val customerName: String,
    )

    abstract class OutputEvent {
        object CloseClicked : OutputEvent()
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setOutputListener(listener: (OutputEvent) -> Unit)

    // The fragment hands its state in by this name
    fun setViewState(state: ViewState) = render(state)
}
