/*
 * Sets the add-card store's contract by binding ViewModelContract to three nested types: the
 * intents it accepts, the ViewState it holds and the effects it emits. Intents carry raw input
 * such as a scanned card number, form data or a consent answer. Effects carry results such as the
 * last four digits or an error message.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.ViewModelContract

interface AddCreditCardStore :
    ViewModelContract<AddCreditCardStore.AddCreditCardIntent, AddCreditCardStore.ViewState, AddCreditCardStore.AddCreditCardEffect> {

    sealed class AddCreditCardIntent {
        object OnLoadIntent : AddCreditCardIntent()
        object OnBackIntent: AddCreditCardIntent()
        object OnSubmitIntent : AddCreditCardIntent()
        data class OnCreditCardScannedIntent(val cardNumber: String) : AddCreditCardIntent()
        data class OnAddCreditCardDataIntent(val creditCardData: CreditCardData) : AddCreditCardIntent()
        data class OnPersonalInfoConsentIntent(val isConsented: Boolean) : AddCreditCardIntent()
    }

    /**
     * Every field has a default, so ViewState() is a non-loading state with a default Customer and
     * a default consent state.
     */
    data class ViewState(
        val customer: Customer = Customer(),
        val isLoading: Boolean = false,
        val personalInfoConsentViewState: PersonalInfoConsentView.ViewState = PersonalInfoConsentView.ViewState()
        )

    sealed class AddCreditCardEffect {
        /**
         * last4digits is nullable, matching AddCreditCardAction.CreditCardAdded.
         */
        data class OnCreditCardAddedEffect(val last4digits: String?) : AddCreditCardEffect()
        data class ErrorEffect(val message: String) : AddCreditCardEffect()
        data class ChangedPaymentProcessorEffect(val paymentProcessor: DefaultSettings.PaymentProcessor):
            AddCreditCardEffect()
        data class FillCreditCardNumberEffect(val cardNumber: String) : AddCreditCardEffect()
        /**
         * postalCode may be null, matching the nullable parameter of
         * AddCreditCardView.setPostalCode.
         */
        data class GetPostalCodeResultEffect(val postalCode: String?) : AddCreditCardEffect()
        object DismissEffect : AddCreditCardEffect()
        object ShowSuccessEffect : AddCreditCardEffect()
        object ResetEffect : AddCreditCardEffect()
    }
}
