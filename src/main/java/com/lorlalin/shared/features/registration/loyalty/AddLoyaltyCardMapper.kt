/*
 * Translates each view-model effect into its controller output, one output per effect type; a null
 * effect gives no output.
 */
package com.lorlalin.shared.features.registration.loyalty

val storeEffectToAddLoyaltyCardControllerOutput: (LoyaltyCardContract.Effect?) -> AddLoyaltyCardController.Output? = { effect ->
    when (effect) {
        LoyaltyCardContract.Effect.ClearFormEffect -> AddLoyaltyCardController.Output.NavigateToExistingNumber
        LoyaltyCardContract.Effect.NavigateBackEffect -> AddLoyaltyCardController.Output.NavigateBack
        LoyaltyCardContract.Effect.ShowCardScannerEffect -> AddLoyaltyCardController.Output.NavigateToTermsAndConditions
        is LoyaltyCardContract.Effect.NavigateToMainPageEffect -> AddLoyaltyCardController.Output.NavigateToMainPage(
            effect.processingMessage
        )
        is LoyaltyCardContract.Effect.ErrorEffect -> AddLoyaltyCardController.Output.ErrorEffect(
            effect.textMessage
        )
        LoyaltyCardContract.Effect.HideKeyboardEffect -> AddLoyaltyCardController.Output.Dismiss
        is LoyaltyCardContract.Effect.ShowTermsAndConditionEffect -> AddLoyaltyCardController.Output.ShowTermsAndConditionUrl(
            effect.url
        )
        // A null result makes the controller's safe call skip forwarding, so nothing reaches the
        // fragment.
        null -> null
    }
}
