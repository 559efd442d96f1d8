/*
 * Turns screen inputs from outside the view, such as date choice, payment changes, 3DS results and
 * provider verification, into store events. It returns null only for a null input.
 */
package com.lorlalin.shared.features.giftcard

object InputToListIntentFunction : (SendGiftInput?) -> GiftCardContract.GiftCardEvent? {
    /**
     * The when has no else branch, so every input type must be mapped here. Date, payment method
     * and 3DS result inputs forward their single value unchanged.
     */
    override fun invoke(input: SendGiftInput?) = when (input) {
        is SendGiftInput.DateSelected -> GiftCardContract.GiftCardEvent.DateSelectedEvent(input.offsetDays)
        is SendGiftInput.PaymentMethodChanged -> GiftCardContract.GiftCardEvent.PaymentMethodChangedEvent(input.paymentMethod)
        is SendGiftInput.CreditCard3dsResult -> GiftCardContract.GiftCardEvent.CreditCard3dsResultEvent(input.result)
        SendGiftInput.AddPaymentCompleted -> GiftCardContract.GiftCardEvent.AddCardClickedEvent
        SendGiftInput.CancelPressed -> GiftCardContract.GiftCardEvent.ContinueClickedEvent
        SendGiftInput.RegistrationCompleted -> GiftCardContract.GiftCardEvent.ScreenStartedEvent
        null -> null
        is SendGiftInput.OnPaymentVerifiedByExternalProviderInput -> {
            // The initial verify data and the token from VerifyPaymentByProviderCallback travel
            // together, so the store gets both in one event.
            GiftCardContract.GiftCardEvent.PaymentVerifiedByExternalProviderEvent(
                input.initialVerifyData,
                input.verificationToken
            )
        }
    }

}
