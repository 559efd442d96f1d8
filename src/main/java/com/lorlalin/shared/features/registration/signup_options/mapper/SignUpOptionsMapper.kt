/*
 * Plain function values that connect the view, the controller and the view model. View events and
 * controller inputs become UiActions, UiEffects become controller Outputs, and state becomes
 * either the view Model or a Loading output. A null result means there is nothing to emit.
 */
package com.lorlalin.shared.features.registration.signup_options.mapper

import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsContract
import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsController
import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsView

/**
 * This when has no else branch, so adding a view Event forces a new mapping here. Terms, Guest and
 * Privacy all collapse into PrivacyPressed.
 */
val signUpOptionsViewEventToEvent: (SignUpOptionsView.Event?) -> SignUpOptionsContract.UiAction? = { event ->
    when (event) {
        SignUpOptionsView.Event.SelectOption -> SignUpOptionsContract.UiAction.SelectSignOption
        SignUpOptionsView.Event.Close -> SignUpOptionsContract.UiAction.ClosePressed
        SignUpOptionsView.Event.Back -> SignUpOptionsContract.UiAction.BackPressed
        SignUpOptionsView.Event.Terms,
        SignUpOptionsView.Event.Guest,
        SignUpOptionsView.Event.Privacy -> SignUpOptionsContract.UiAction.PrivacyPressed
        SignUpOptionsView.Event.Login -> SignUpOptionsContract.UiAction.LoginPressed
        null -> null
    }
}

/**
 * Only secureForm reaches the model; the loading flag travels separately through stateToOutput.
 */
val signUpOptionStateToModel: (SignUpOptionsContract.SignUpOptionsViewState) -> SignUpOptionsView.Model = { state ->
    SignUpOptionsView.Model(
        signUpOptionSecureText = state.secureForm
    )
}

/**
 * ScreenShown leads the view model to onOpenLogin, and ScreenHidden leads it to
 * proceedWithSingleOption(false). Any other input maps to null.
 */
val inputToListIntent: (SignUpOptionsController.Input) -> SignUpOptionsContract.UiAction? = { e ->
    when (e) {
        SignUpOptionsController.Input.ScreenShown -> SignUpOptionsContract.UiAction.OpenLogin
        SignUpOptionsController.Input.ScreenHidden -> SignUpOptionsContract.UiAction.SelectOpenId
        is SignUpOptionsController.Input.ExternalLoginResponse -> SignUpOptionsContract.UiAction.ProcessExternalLoginResponseEvent(e.info)
        else -> null
    }
}
/**
 * Example: a ConnectionException becomes ShowSignUpEffect in toEffect, and this maps it to
 * ShowNoInternet. Effects not listed give null.
 */
val effectToOutput: (SignUpOptionsContract.UiEffect) -> SignUpOptionsController.Output? = { effect: SignUpOptionsContract.UiEffect ->
    when (effect) {
        SignUpOptionsContract.UiEffect.NavigateToSignInEffect -> SignUpOptionsController.Output.NavigateToSignIn
        is SignUpOptionsContract.UiEffect.NavigateToOpenIdEffect -> SignUpOptionsController.Output.NavigateToOpenId(effect.providers)
        is SignUpOptionsContract.UiEffect.ErrorMessageEffect -> SignUpOptionsController.Output.ErrorMessage(effect.message)
        SignUpOptionsContract.UiEffect.CloseEffect -> SignUpOptionsController.Output.Dismissed
        SignUpOptionsContract.UiEffect.ShowSignUpEffect -> SignUpOptionsController.Output.ShowNoInternet
        is SignUpOptionsContract.UiEffect.ErrorEffect -> SignUpOptionsController.Output.Error()
        SignUpOptionsContract.UiEffect.ClearErrors -> SignUpOptionsController.Output.Dismiss
        SignUpOptionsContract.UiEffect.NavigateBackEffect -> SignUpOptionsController.Output.NavigateBack
        SignUpOptionsContract.UiEffect.NavigateToRegisterEffect -> SignUpOptionsController.Output.NavigateToLogin
        is SignUpOptionsContract.UiEffect.NavigateSingleSignOptionEffect -> SignUpOptionsController.Output.NavigateSingleSignOption(effect.option)
        is SignUpOptionsContract.UiEffect.NavigateSingleOpenIdOptionEffect -> SignUpOptionsController.Output.NavigateSingleOpenId(effect.providers)
        else -> null
    }
}

/**
 * A missing state reports isLoading as false.
 */
val stateToOutput: (
    SignUpOptionsContract.SignUpOptionsViewState?
) -> SignUpOptionsController.Output =
    { state ->
        SignUpOptionsController.Output.Loading(
            isLoading = state?.isLoading ?: false
        )
    }

/**
 * Unlike signUpOptionsViewEventToEvent, this keeps Terms, Guest and Privacy distinct. SelectOption
 * falls to else and yields null, so it reaches only the view model path.
 */
val signUpOptionsViewEventToOutput: (
    SignUpOptionsView.Event
) -> SignUpOptionsController.Output? =
    { event ->
        when (event) {
            SignUpOptionsView.Event.Close -> SignUpOptionsController.Output.Close
            SignUpOptionsView.Event.Back -> SignUpOptionsController.Output.NavigateBack
            SignUpOptionsView.Event.Guest -> SignUpOptionsController.Output.Guest
            SignUpOptionsView.Event.Terms -> SignUpOptionsController.Output.ShowTerms
            SignUpOptionsView.Event.Privacy -> SignUpOptionsController.Output.ShowPrivacy
            SignUpOptionsView.Event.Login -> SignUpOptionsController.Output.Login
            else -> null
        }
    }
