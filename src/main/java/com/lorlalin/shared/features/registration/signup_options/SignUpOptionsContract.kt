/*
 * Defines the view-model contract for the sign-up options screen by binding three type arguments
 * of ViewModelContract: UiAction events coming in, the SignUpOptionsViewState being rendered, and
 * one-off UiEffect values going out. ActionObserver and UiActionObserver cast their mapped values
 * to UiAction before dispatching them to the controller's viewModel, so the mappers feeding those
 * observers must produce these types. Signals without data are singleton objects. Values that
 * carry a payload are data classes, so two effects with equal payloads compare equal.
 */
package com.lorlalin.shared.features.registration.signup_options

import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import app.api2.Result2

public interface SignUpOptionsContract : ViewModelContract<
    SignUpOptionsContract.UiAction,
    SignUpOptionsContract.SignUpOptionsViewState,
    SignUpOptionsContract.UiEffect
> {

    // Flow data arrives through this direct call, not as a UiAction, and it may be null, unlike
    // the non-null FlowData passed to SignUpOptionsController.onViewCreated.
    public fun setFlowData(flowData: FlowData?)

    // With no arguments the state is isLoading=false and secureForm=true. Because it is a data
    // class, one field can be changed with copy while the other is kept.
    public data class SignUpOptionsViewState(
        public val isLoading: Boolean = false,
        public val secureForm: Boolean = true
    )

    public sealed class UiAction {

        public object ProceedAsGuest : SignUpOptionsContract.UiAction()

        public object BackPressed : SignUpOptionsContract.UiAction()

        public object ClosePressed : SignUpOptionsContract.UiAction()

        public object StartSignUp : SignUpOptionsContract.UiAction()

        public object TermsPressed : SignUpOptionsContract.UiAction()

        public object PrivacyPressed : SignUpOptionsContract.UiAction()

        // The only action with a payload. responseResult is nullable here, while
        // SignUpOptionsController.Input.ExternalLoginResponse requires a non-null Result2.
        public data class ProcessExternalLoginResponseEvent(
            public val responseResult: Result2<SocialInfo>?
        ) : SignUpOptionsContract.UiAction()

        public object SelectOpenId : SignUpOptionsContract.UiAction()

        public object SelectSignOption : SignUpOptionsContract.UiAction()

        public object OpenLogin : SignUpOptionsContract.UiAction()

        public object LoginPressed : SignUpOptionsContract.UiAction()
    }

    public sealed class UiEffect {

        public object ShowSignUpEffect : SignUpOptionsContract.UiEffect()

        public object ClearErrors : SignUpOptionsContract.UiEffect()

        public object ShowGuestEffect : SignUpOptionsContract.UiEffect()

        public data class ErrorMessageEffect(
            public val message: String?
        ) : SignUpOptionsContract.UiEffect()

        public object NavigateBackEffect : SignUpOptionsContract.UiEffect()

        public object CloseEffect : SignUpOptionsContract.UiEffect()

        public object NavigateToRegisterEffect : SignUpOptionsContract.UiEffect()

        public object NavigateToSignInEffect : SignUpOptionsContract.UiEffect()

        public data class NavigateToOpenIdEffect(
            public val providers: OpenProvider
        ) : SignUpOptionsContract.UiEffect()

        public data class NavigateSingleOpenIdOptionEffect(
            public val providers: OpenProvider
        ) : SignUpOptionsContract.UiEffect()

        public data class NavigateSingleSignOptionEffect(
            public val option: SignInAndUpOption
        ) : SignUpOptionsContract.UiEffect()

        /**
         * errorResId falls back to 0 when it is omitted, the same default that
         * SignUpOptionsController.Output.Error uses.
         */
        public data class ErrorEffect(
            public val errorResId: Int = 0
        ) : SignUpOptionsContract.UiEffect()
    }
}
