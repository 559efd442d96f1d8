/*
 * Closed set of outcomes and UI requests for adding a credit card: completion, dismissal,
 * cancellation, the added card's last four digits (may be null), privacy statement navigation,
 * error messages, and a loading state.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.presentation.text.TextMessage

sealed class CreditCardEvent {
    object Completed: CreditCardEvent()

    object Dismissed: CreditCardEvent()
    object Cancelled: CreditCardEvent()

    data class CreditCardAdded(val last4digits:String?
    ): CreditCardEvent()

    data class NavigateToPrivacyStatement(val url:String): CreditCardEvent()
    data class ShowOtherError(val message: TextMessage): CreditCardEvent()
    data class ShowChangedPaymentProcessorError(val paymentProcessor: DefaultSettings.PaymentProcessor): CreditCardEvent()

    object Loading : CreditCardEvent()

}
