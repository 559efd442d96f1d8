/*
 * Contract for the add-card screen: it binds the two-parameter app.viewmodel ViewModelContract to
 * a render Model and to the screen's events, and adds setters for the card number and postal code.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import app.viewmodel.ViewModelContract

interface AddCreditCardView :
    ViewModelContract<AddCreditCardView.Model, AddCreditCardView.AddCreditCardViewEvent> {

    /**
     * Holds only the loading flag and consent state, a subset of the store's ViewState without the
     * customer.
     */
    data class Model(
        val isLoading: Boolean,
        val personalInfoConsentViewState: PersonalInfoConsentView.ViewState
    )

    sealed class AddCreditCardViewEvent {
        object OnDismissedEvent : AddCreditCardViewEvent()
        object OnCloseEvent : AddCreditCardViewEvent()
        object OnScanClickedEvent : AddCreditCardViewEvent()
        data class AddCreditCardButtonClickedEvent(
            val data: CreditCardData,
            val makeDefault: Boolean,
        ) : AddCreditCardViewEvent()
    }

    fun setCardNumber(cardNumber: String)
    fun setPostalCode(postalCode: String?)
}
