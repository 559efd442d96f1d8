/*
 * Receives the external provider's verification result and, on success, sends the token back into
 * the send-gift flow through the router.
 */
package com.lorlalin.shared.features.giftcard

import app.payment.PaymentFlow.VerificationResult
import app.payment.VerifyPaymentData

/**
 * Keeps the verify data from when the callback was created, so the success input can pair it with
 * the token that arrives later.
 */
class VerifyPaymentByProviderCallback(private val eventBinder: SendGiftCardRouter,
                                      private val verifyPaymentData: VerifyPaymentData) : (VerificationResult) -> Unit {

    override fun invoke(result: VerificationResult) {
        when (result) {
            is VerificationResult.PaymentVerificationSuccess -> {
                // InputToListIntentFunction maps this input to
                // PaymentVerifiedByExternalProviderEvent.
                eventBinder.input(SendGiftInput.OnPaymentVerifiedByExternalProviderInput(verifyPaymentData, result.verificationToken))
            }
            is VerificationResult.PaymentVerificationError -> {
                // Verification errors are not shown to the user
            }
        }
    }

}
