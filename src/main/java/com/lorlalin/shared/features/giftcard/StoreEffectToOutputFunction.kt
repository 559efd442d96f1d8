/*
 * Maps store effects to screen outputs for the fragment: errors, navigation, loading, success,
 * date picker, payment change, 3DS form and external verification. Effects meant for the view, and
 * null, give null.
 */
package com.lorlalin.shared.features.giftcard

object StoreEffectToOutputFunction : (GiftCardContract.GiftCardEffect?) -> SendGiftOutput? {

    /**
     * The when has no else branch, so each new effect type must be placed either in an output
     * branch or in the null branch.
     */
    override fun invoke(effect: GiftCardContract.GiftCardEffect?) = when (effect) {
        is GiftCardContract.GiftCardEffect.ErrorEffect -> SendGiftOutput.ErrorEvent(effect.message)
        GiftCardContract.GiftCardEffect.NavigateBackEffect -> SendGiftOutput.NavigateBack
        GiftCardContract.GiftCardEffect.ShowPaymentFormEffect -> SendGiftOutput.ShowPaymentSelection
        GiftCardContract.GiftCardEffect.ShowLoadingEffect -> SendGiftOutput.ShowLoading
        GiftCardContract.GiftCardEffect.ShowSuccessEffect -> SendGiftOutput.ShowSuccess
        GiftCardContract.GiftCardEffect.ShowDatePickerEffect -> SendGiftOutput.ShowDatePicker
        is GiftCardContract.GiftCardEffect.ChangePaymentEffect -> SendGiftOutput.ChangePaymentEvent(effect.isGooglePayAvailable)
        is GiftCardContract.GiftCardEffect.Show3dsValidationFormEffect -> SendGiftOutput.Show3dsValidationFormEvent(effect.html, effect.errorMessage)
        // These return null here. The card-list effect is instead turned into a submit action by
        // EffectToViewInputFunction.
        GiftCardContract.GiftCardEffect.ShowCardListEffect, GiftCardContract.GiftCardEffect.ShowGiftSentEffect, null -> null
        is GiftCardContract.GiftCardEffect.VerifyPaymentByExternalProviderEffect -> SendGiftOutput.VerifyPaymentByExternalProviderOutput(effect.verifyPaymentData)
    }
}
