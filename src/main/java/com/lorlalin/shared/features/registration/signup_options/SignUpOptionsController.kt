/*
 * Declares the controller side of the sign-up options screen. Events go in through the input
 * function, the screen is attached with onViewCreated, and results come out as Output values.
 * EffectObserver, SecondaryEffectObserver and TertiaryEffectObserver cast their mapped values to
 * Output and hand them to binder.sendOutput, each with a different OutputForwarder built around
 * SignUpOptionsControllerImpl. Navigator is the receiving end, exposing a single output callback.
 */
package com.lorlalin.shared.features.registration.signup_options

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import app.api2.Result2

interface SignUpOptionsController {

    /**
     * Exposed as a function-typed property rather than a method, so callers send events as
     * input(SignUpOptionsController.Input.ScreenShown).
     */
    public val input: (SignUpOptionsController.Input) -> Unit

    /**
     * Takes the SignUpOptionsView, a LifecycleOwner and a FlowData that cannot be null.
     */
    public fun onViewCreated(
        effect: SignUpOptionsView,
        owner: LifecycleOwner,
        data: FlowData
    )

    /**
     * Objects carry pure signals, and data classes carry a payload such as an OpenProvider, a
     * SignInAndUpOption, a message or a resource id.
     */
    public sealed class Output {

        public object Dismiss : SignUpOptionsController.Output()

        public object NavigateToSignUp : SignUpOptionsController.Output()

        public object NavigateToSignIn : SignUpOptionsController.Output()

        public data class Error(
            public val errorResId: Int = 0
        ) : SignUpOptionsController.Output()

        public data class NavigateToOpenId(
            public val providers: OpenProvider
        ) : SignUpOptionsController.Output()

        public data class NavigateSingleOpenId(
            public val providers: OpenProvider
        ) : SignUpOptionsController.Output()

        public data class NavigateSingleSignOption(
            public val signOption: SignInAndUpOption
        ) : SignUpOptionsController.Output()

        public object NavigateToRegister : SignUpOptionsController.Output()

        // Loading() with no argument means isLoading=false. HideLoading is a separate object, so
        // either form can show up where loading ends.
        public data class Loading(
            public val isLoading: Boolean = false
        ) : SignUpOptionsController.Output()

        public object ProceedAsGuest : SignUpOptionsController.Output()

        public data class ErrorMessage(
            public val message: String?
        ) : SignUpOptionsController.Output()

        public object ShowSuccess : SignUpOptionsController.Output()

        public object HideLoading : SignUpOptionsController.Output()

        public object ShowNoInternet : SignUpOptionsController.Output()

        public object ShowTerms : SignUpOptionsController.Output()

        public object ShowPrivacy : SignUpOptionsController.Output()

        public object NavigateBack : SignUpOptionsController.Output()

        public object Close : SignUpOptionsController.Output()

        public object Dismissed : SignUpOptionsController.Output()

        public object NavigateToLogin : SignUpOptionsController.Output()

        public object Guest : SignUpOptionsController.Output()

        public object Login : SignUpOptionsController.Output()
    }

    public sealed class Input {

        public object ScreenShown : SignUpOptionsController.Input()

        /**
         * info is non-null here, unlike the nullable responseResult in
         * SignUpOptionsContract.UiAction.ProcessExternalLoginResponseEvent.
         */
        public data class ExternalLoginResponse(
            public val info: Result2<SocialInfo>
        ) : SignUpOptionsController.Input()

        public object ScreenHidden : SignUpOptionsController.Input()
    }

    public interface Navigator {

        /**
         * A function-typed property that receives each Output value.
         */
        public val output: (SignUpOptionsController.Output) -> Unit
    }
}
