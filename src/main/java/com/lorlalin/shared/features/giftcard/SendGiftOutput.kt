package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.presentation.text.TextMessage
import app.payment.VerifyPaymentData

/**
 * Outputs leave the flow through the navigator's output handler, via the relay observers.
 */
sealed class SendGiftOutput {
    data class VerifyPaymentByExternalProviderOutput(val verifyPaymentData: VerifyPaymentData) :
        SendGiftOutput()

    object ShowAddPayment : SendGiftOutput()
    data class ChangePaymentEvent(val isGooglePayAvailable: Boolean) : SendGiftOutput()
    /**
     * Carries both the form HTML and an error message. Neither is nullable, so both must be
     * supplied.
     */
    data class Show3dsValidationFormEvent(val html: String, val errorMessage: String) :
        SendGiftOutput()

    object ShowLoading : SendGiftOutput()
    object HideLoading : SendGiftOutput()
    object ShowContactPicker : SendGiftOutput()
    object ShowDatePicker : SendGiftOutput()
    object ShowConfirmation : SendGiftOutput()
    object ShowSuccess : SendGiftOutput()
    object ShowPaymentSelection : SendGiftOutput()
    object NavigateBack : SendGiftOutput()
    data class ErrorEvent(val message: TextMessage) : SendGiftOutput()
    // The screen starts the registration for a result on it
    object Register : SendGiftOutput()
}
