package com.lorlalin.shared.features.giftcard

import payment.PaymentVerifier.VerificationResult
import app.payment.VerifyPaymentData

/**
 * Receives the external provider's verification result; only a success is forwarded to the router,
 * together with the payment data that was sent for verification.
 */
class VerifyPaymentByProviderCallback(private val eventBinder: SendGiftCardRouter,
                                      private val verifyPaymentData: VerifyPaymentData) : (VerificationResult) -> Unit {

    override fun invoke(result: VerificationResult) {
        when (result) {
            is VerificationResult.VerificationSuccess -> {
                eventBinder.input(SendGiftInput.OnPaymentVerifiedByExternalProvider(verifyPaymentData, result.verificationToken))
            }
            is VerificationResult.VerificationError -> {
                // Verification errors are not shown to the user
            }
        }
    }

}
