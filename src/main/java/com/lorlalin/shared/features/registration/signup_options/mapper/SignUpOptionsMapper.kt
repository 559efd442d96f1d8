package com.lorlalin.shared.features.registration.signup_options.mapper

import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsContract
import com.lorlalin.shared.features.registration.signup_options.SignUpOptionsController
import view.AddCreditCardNavigator

/**
 * Terms, Guest and Privacy all collapse into PrivacyPressed. A null event maps to null.
 */
val signUpOptionsViewEventToEvent: (AddCreditCardNavigator.BrandRemoteDataSourceImpl?) -> SignUpOptionsContract.UiAction? = { event ->
    when (event) {
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.SelectOption -> SignUpOptionsContract.UiAction.SelectSignOption
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Close -> SignUpOptionsContract.UiAction.ClosePressed
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Back -> SignUpOptionsContract.UiAction.BackPressed
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Terms,
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Guest,
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Privacy -> SignUpOptionsContract.UiAction.PrivacyPressed
        AddCreditCardNavigator.BrandRemoteDataSourceImpl.Login -> SignUpOptionsContract.UiAction.LoginPressed
        null -> null
    }
}

/**
 * Only secureForm is forwarded. Loading reaches the controller through stateToOutput.
 */
val signUpOptionStateToModel: (SignUpOptionsContract.SignUpOptionsViewState) -> AddCreditCardNavigator.ControllerEvent = { state ->
    AddCreditCardNavigator.ControllerEvent(
        signUpOptionSecureText = state.secureForm
    )
}

/**
 * Started runs the provider lookup with loading shown. Finished takes the single-option path
 * without the notification check. Unlisted inputs give null.
 */
val inputToListIntent: (SignUpOptionsController.Input) -> SignUpOptionsContract.UiAction? = { e ->
    when (e) {
        SignUpOptionsController.Input.Started -> SignUpOptionsContract.UiAction.OpenLogin
        SignUpOptionsController.Input.Finished -> SignUpOptionsContract.UiAction.SelectOpenId
        is SignUpOptionsController.Input.Provided -> SignUpOptionsContract.UiAction.ProcessExternalLoginResponseEvent(e.response)
        else -> null
    }
}
/**
 * ShowSignUpEffect, raised on a ConnectionException, becomes Retry. NavigateToRegisterEffect
 * becomes NavigateToLogin. Unlisted effects give null.
 */
val effectToOutput: (SignUpOptionsContract.UiEffect) -> SignUpOptionsController.Output? = { effect: SignUpOptionsContract.UiEffect ->
    when (effect) {
        SignUpOptionsContract.UiEffect.NavigateToSignInEffect -> SignUpOptionsController.Output.NavigateToSignIn
        is SignUpOptionsContract.UiEffect.NavigateToOpenIdEffect -> SignUpOptionsController.Output.NavigateToOpenId(effect.provider)
        is SignUpOptionsContract.UiEffect.ErrorMessageEffect -> SignUpOptionsController.Output.ErrorMessage(effect.message)
        SignUpOptionsContract.UiEffect.CloseEffect -> SignUpOptionsController.Output.Dismissed
        SignUpOptionsContract.UiEffect.ShowSignUpEffect -> SignUpOptionsController.Output.Retry
        is SignUpOptionsContract.UiEffect.ErrorEffect -> SignUpOptionsController.Output.Error()
        SignUpOptionsContract.UiEffect.ClearErrors -> SignUpOptionsController.Output.ClearErrors
        SignUpOptionsContract.UiEffect.NavigateBackEffect -> SignUpOptionsController.Output.NavigateBack
        SignUpOptionsContract.UiEffect.NavigateToRegisterEffect -> SignUpOptionsController.Output.NavigateToLogin
        is SignUpOptionsContract.UiEffect.NavigateSingleSignOptionEffect -> SignUpOptionsController.Output.NavigateSingleSignOption(effect.option)
        is SignUpOptionsContract.UiEffect.NavigateSingleOpenIdOptionEffect -> SignUpOptionsController.Output.NavigateSingleOpenId(effect.provider)
        else -> null
    }
}

/**
 * A null state is reported as not loading.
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
 * These events become controller outputs directly, without the view model. Unlike the action
 * mapping, Terms, Guest and Privacy stay distinct here. SelectOption gives null.
 */
val signUpOptionsViewEventToOutput: (
    AddCreditCardNavigator.BrandRemoteDataSourceImpl
) -> SignUpOptionsController.Output? =
    { event ->
        when (event) {
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Close -> SignUpOptionsController.Output.Close
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Back -> SignUpOptionsController.Output.NavigateBack
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Guest -> SignUpOptionsController.Output.Guest
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Terms -> SignUpOptionsController.Output.Terms
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Privacy -> SignUpOptionsController.Output.Privacy
            AddCreditCardNavigator.BrandRemoteDataSourceImpl.Login -> SignUpOptionsController.Output.Login
            else -> null
        }
    }
