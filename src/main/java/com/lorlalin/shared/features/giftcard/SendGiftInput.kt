/*
 * Lists the inputs the controller takes in from the screen, the router handlers and the payment
 * callbacks.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import app.payment.VerifyPaymentData

sealed class SendGiftInput {
    /**
     * Pairs the data sent for verification with the token the processor returned, so both reach
     * the handler together.
     */
    data class OnPaymentVerifiedByExternalProviderInput(
        val initialVerifyData: VerifyPaymentData,
        val verificationToken: String
    ) : SendGiftInput()

    object AddPaymentCompleted : SendGiftInput()
    data class PaymentMethodChanged(val paymentMethod: PaymentMethod) : SendGiftInput()

    object CancelPressed : SendGiftInput()

    data class DateSelected(val offsetDays: Int) : SendGiftInput()
    /**
     * The result is nullable, so a form that returned nothing still arrives as an input.
     */
    data class CreditCard3dsResult(val result: CreditCard3dsFormResult?) : SendGiftInput()
    // A guest who registered from the screen: the screen loads the customer again
    object RegistrationCompleted : SendGiftInput()
}
