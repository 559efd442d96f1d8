/*
 * Outcomes the add-card feature reports as actions: dismissal, a card added with possibly null
 * last four digits, or a changed payment processor.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import actions.Action
import com.lorlalin.shared.app.settings.DefaultSettings

internal sealed class AddCreditCardAction: Action {
    object Dismissed : AddCreditCardAction()

    data class CreditCardAdded(val last4digits: String?) : AddCreditCardAction()
    data class PaymentProcessorChanged(val paymentProcessor: DefaultSettings.PaymentProcessor) : AddCreditCardAction()
}
