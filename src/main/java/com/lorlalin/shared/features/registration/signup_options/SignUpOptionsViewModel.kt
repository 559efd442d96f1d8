/*
 * Runs the sign-up options screen: handleEvent turns each UiAction into a coroutine launched in
 * viewModelScope, and the two overrides translate every Result2 into a one-shot UiEffect and a
 * rebuilt view state. toEffect sends guest and sign-in results to the sign-in screen and routes
 * provider, close, back and ready-made navigation effects through handleAuthDispatch. toViewState
 * keeps the current secureForm text and only switches isLoading. proceedWithSingleOption reads
 * flowData, so setFlowData has to run before it for the notification check to apply.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.orders.OrderEventSender
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.CreateExternalCustomerUseCase
import com.lorlalin.shared.domain.usecases.CreateGuestUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.OpenProvidersUseCase
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.features.registration.signup.SignInAndUpOption
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch
import app.api2.Result2
import androidx.lifecycle.viewModelScope

class SignUpOptionsViewModel(
    val signUpUseCase: CreateGuestUseCase,
    val cachedCustomerUseCase: GetCachedCustomerUseCase,
    val loginUseCase: CreateExternalCustomerUseCase,
    val socialSignInUseCase: OpenProvidersUseCase,
    val analyticsTracker: OrderEventSender,
    val settings: AppSettings
): BaseViewModel<SignUpOptionsContract.UiAction, SignUpOptionsContract.SignUpOptionsViewState, SignUpOptionsContract.UiEffect>(), SignUpOptionsContract {
    /**
     * Written only by setFlowData and read only by proceedWithSingleOption; while it is null the
     * notification check there is false, so the single option is followed.
     */
    private var flowData: FlowData? = null

    /**
     * Evaluated once when the view model is built; proceedWithSingleOption acts only when this
     * holds exactly one entry.
     */
    val options = settings.signInAndUpOptions

    override fun setFlowData(flowData: FlowData?) {
        this.flowData = flowData
    }

    /**
     * Actions not matched here, such as ClosePressed or BackPressed from the mapper, fall into the
     * else branch and do nothing in this method.
     */
    override fun handleEvent(event: SignUpOptionsContract.UiAction) {
        when (event) {
            is SignUpOptionsContract.UiAction.SelectSignOption -> {
                onProceedAsGuest()
            }

            is SignUpOptionsContract.UiAction.ProcessExternalLoginResponseEvent -> {
                // A null response is dropped, so no effect or state change follows it.
                val e = event.responseResult
                if (e != null) {
                    onProcessExternalResponse(e)
                }
            }

            is SignUpOptionsContract.UiAction.StartSignUp -> {
                // Passes true so that flow data carrying a notification title or message can stop
                // the automatic jump.
                proceedWithSingleOption(true)
            }

            is SignUpOptionsContract.UiAction.SelectOpenId -> {
                // Passes false, so a single configured option is followed whatever the flow data
                // holds.
                proceedWithSingleOption(false)
            }

            is SignUpOptionsContract.UiAction.OpenLogin -> {
                onOpenLogin()
            }

            else -> {}
        }
    }

    private fun onProceedAsGuest() {
        // Launching in viewModelScope ties each flow to this view model, so the work is cancelled
        // when the view model is cleared.
        viewModelScope.launch {
            onProceedAsGuestFlow()
        }
    }

    private fun onProcessExternalResponse(response: Result2<SocialInfo>) {
        viewModelScope.launch {
            onProcessExternalResponseFlow(response)
        }
    }

    private fun onOpenLogin() {
        viewModelScope.launch {
            onOpenLoginFlow()
        }
    }

    /**
     * Called only from proceedWithSingleOption, when the one configured option is SSO_LOGIN.
     */
    private fun onOpenLoginSingle() {
        viewModelScope.launch {
            onOpenLoginSingleFlow()
        }
    }

    // When exactly one sign-in option is configured, navigate straight to it.
    fun proceedWithSingleOption(ignoreFirst: Boolean) {
        // Copied into locals so the checks below read one stable value of each property.
        val flowData = flowData
        val options = options
        if (options.size == 1) {
            // Example: with RegistrationWithResultFlowData whose notificationTitle is set and
            // ignoreFirst true, this returns without navigating. With the same data and
            // ignoreFirst false, or with null or any other FlowData, the safe call does not yield
            // true and navigation goes on.
            if ((flowData as? RegistrationWithResultFlowData)?.run {
                    notificationTitle != null || notificationMessage != null
                } == true && ignoreFirst) return
            // Every option except SSO_LOGIN is wrapped in Success as a
            // NavigateSingleSignOptionEffect; handleAuthDispatch then returns that effect
            // unchanged.
            when (options.first()) {
                SignInAndUpOption.SSO_LOGIN -> {
                    onOpenLoginSingle()
                }
                else -> applyEffect(Result2.Success(SignUpOptionsContract.UiEffect.NavigateSingleSignOptionEffect(options.first())))
            }
        }
    }

    /**
     * Loading yields no effect. ServerException shows its errorDescription, ConnectionException
     * maps to ShowSignUpEffect, and any other exception shows its message, or an empty string when
     * the message is null.
     */
    override fun toEffect(result: Result2<*>): SignUpOptionsContract.UiEffect? {
        when (result) {
            is Result2.Success -> {
                val data = result.data
                return when {
                    data is CreateGuestUseCase.CreateGuestResult -> {
                        SignUpOptionsContract.UiEffect.NavigateToSignInEffect
                    }
                    data is SignUpOptionsOutcome.SignIn -> {
                        SignUpOptionsContract.UiEffect.NavigateToSignInEffect
                    }
                    else -> {
                        handleAuthDispatch(data)
                    }
                }
            }
            is Result2.Error -> {
                val exception = result.exception
                return when (exception) {
                    is ServerException -> SignUpOptionsContract.UiEffect.ErrorMessageEffect(exception.errorDescription)
                    is ConnectionException -> SignUpOptionsContract.UiEffect.ShowSignUpEffect
                    else -> SignUpOptionsContract.UiEffect.ErrorMessageEffect(exception.message.orEmpty())
                }
            }
            else -> {
                return null
            }
        }
    }

    override fun toViewState(result: Result2<*>): SignUpOptionsContract.SignUpOptionsViewState {
        // When no state exists yet, a default state supplies the secureForm that every branch
        // carries over.
        val currentState = viewState.value ?: SignUpOptionsContract.SignUpOptionsViewState()
        val secureForm = currentState.secureForm
        return when (result) {
            is Result2.Success -> {
                when (result.data) {
                    is CreateGuestUseCase.CreateGuestResult -> {
                        SignUpOptionsContract.SignUpOptionsViewState(isLoading = false, secureForm = secureForm)
                    }

                    is SignUpOptionsOutcome.SignIn -> {
                        SignUpOptionsContract.SignUpOptionsViewState(isLoading = false, secureForm = secureForm)
                    }

                    is OpenProvidersUseCase.OpenProvidersResult,
                    SignUpOptionsOutcome.Close -> {
                        SignUpOptionsContract.SignUpOptionsViewState(isLoading = false, secureForm = secureForm)
                    }

                    SignUpOptionsOutcome.Back -> {
                        SignUpOptionsContract.SignUpOptionsViewState(isLoading = false, secureForm = secureForm)
                    }

                    else -> {
                        // Success data outside the listed types is not ignored: it throws here.
                        throw IllegalArgumentException("Success is not handled for data = ${result.data}")
                    }
                }
            }

            is Result2.Error -> {
                SignUpOptionsContract.SignUpOptionsViewState(isLoading = false, secureForm = secureForm)
            }

            // Only Loading sets isLoading to true; every finished result, success or error, clears
            // it.
            Result2.Loading -> {
                SignUpOptionsContract.SignUpOptionsViewState(isLoading = true, secureForm = secureForm)
            }
        }
    }

    /**
     * Effects that arrive already built are passed through as they are, and unknown data gives
     * null, meaning no effect.
     */
    private fun handleAuthDispatch(data: Any?): SignUpOptionsContract.UiEffect? = when (data) {

        is OpenProvidersUseCase.OpenProvidersResult -> {
            // Only the first provider is used, and an empty providers collection makes first()
            // throw.
            SignUpOptionsContract.UiEffect.NavigateToOpenIdEffect(data.providers.first())
        }

        is SignUpOptionsOutcome.Close -> {
            SignUpOptionsContract.UiEffect.CloseEffect
        }

        is SignUpOptionsOutcome.Back -> {
            SignUpOptionsContract.UiEffect.NavigateBackEffect
        }

        is SignUpOptionsContract.UiEffect.NavigateToRegisterEffect -> {
            data
        }

        is SignUpOptionsContract.UiEffect.NavigateSingleSignOptionEffect -> {
            data
        }

        is SignUpOptionsContract.UiEffect.NavigateSingleOpenIdOptionEffect -> {
            data
        }

        else -> {
            null
        }
    }

}
