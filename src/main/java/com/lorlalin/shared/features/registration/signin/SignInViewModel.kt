/*
 * Turns sign-in screen events into results, then maps each result to a new SignInViewState and an
 * optional one-shot SignInEffect. handleEvent checks the email and password locally with
 * PasswordValidator and launches userSignIn in viewModelScope only when both pass; otherwise it
 * applies validation errors instead. toViewState builds every state by copying currentState, while
 * toEffect uses the same results to choose navigation, dismissal, an error message or migration.
 */
package com.lorlalin.shared.features.registration.signin

import account.shouldNavigateAfterSignIn
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.launch
import app.logging.Logger
import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.api2.Result2 as Result
import app.validation.PasswordValidator

class SignInViewModel(
    private val signInUseCase: SignInUseCase,
    private val appSettings: AppSettings,
    private val analyticsTracker: OrderEventSender,
    private val customerDataValidator: PasswordValidator,
) : BaseViewModel<SignInEvent, SignInViewState, SignInEffect>() {
    override fun handleEvent(event: SignInEvent) {
        when (event) {
            is SignInEvent.SignInCancelEvent -> applyResult(Result.Success(HideForgotPasswordCommand(appSettings.isForgotPasswordHidden)))
            is SignInEvent.UserSignInEvent -> {
                // A sign-in request is dropped while the current state shows loading, so a
                // repeated tap cannot start a second request.
                if (!currentState().isLoading) {
                    val isEmailValid = customerDataValidator.isValidEmail(event.email)
                    val isPasswordValid = customerDataValidator.isMinimumLength(event.password)

                    // When both checks fail, both errors are applied so each field gets its own
                    // invalid flag; for example an empty email and a short password end with
                    // isEmailValid and isPasswordValid both false.
                    if (!isEmailValid && !isPasswordValid) {
                        applyResult(Result.Error(EmailValidationException))
                        applyResult(Result.Error(PasswordValidationException))
                    } else if (!isEmailValid) {
                        applyResult(Result.Error(EmailValidationException))
                    } else if (!isPasswordValid) {
                        applyResult(Result.Error(PasswordValidationException))
                    } else
                        viewModelScope.launch { userSignIn(this@SignInViewModel, signInUseCase, event.email, event.password) }
                }
            }
            is SignInEvent.SignInRetryEvent -> {
                // SignInDismissed clears loading and marks the password valid again in
                // toViewState; SignInNoOp below does the same for the email.
                applyResult(Result.Success(SignInDismissed))
            }
            is SignInEvent.SignInBackEvent -> {
                applyResult(Result.Success(SignInNoOp))
            }
            is SignInEvent.SignInFragmentShownAfterPasswordResetEvent -> {

            }
        }
    }

    /**
     * Before any state is emitted this falls back to the defaults: not loading, both fields valid
     * and forgot-password shown.
     */
    fun currentState(): SignInViewState = viewState.value ?: SignInViewState()

    /**
     * Carries the app setting for hiding forgot-password into the view state when sign-in is
     * cancelled.
     */
    class HideForgotPasswordCommand(val hideForgotPassword: Boolean)

    /**
     * Unknown success data throws IllegalArgumentException, so every new success type must be
     * added here. For example, an EmailValidationException on a loading state yields isLoading
     * false and isEmailValid false, with the other fields unchanged.
     */
    override fun toViewState(result: Result<*>): SignInViewState {
        val state = currentState()
        return when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is HideForgotPasswordCommand ->
                    state.copy(hideForgotPassword = data.hideForgotPassword)
                is SignInUseCase.SignInResult -> {
                    // Track the successful sign-in
                    analyticsTracker.sendAll(OrderEvent.PausedEvent())
                    // A successful sign-in leaves the state as it is; what happens next is decided
                    // in toEffect.
                    state
                }
                is SignInDismissed -> state.copy(isLoading = false, isPasswordValid = true)
                is SignInNoOp -> state.copy(isLoading = false, isEmailValid = true)
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error -> when (val exception = result.exception) {
                is EmailValidationException -> {
                    state.copy(
                        isLoading = false,
                        isEmailValid = false
                    )
                }
                is PasswordValidationException -> {
                    state.copy(
                        isLoading = false,
                        isPasswordValid = false
                    )
                }
                is ServerException -> {
                    // Server, connection and other errors all just clear loading here and differ
                    // only in what is logged; any message shown to the user comes from toEffect.
                    Logger.forest.e("server exception code = ${exception.errorCode}")
                    state.copy(isLoading = false)
                }
                is ConnectionException -> {
                    Logger.forest.e("no Internet exception")
                    state.copy(isLoading = false)
                }
                else -> {
                    Logger.forest.e("exception = $exception")
                    state.copy(isLoading = false)
                }
            }
            Result.Loading -> {
                state.copy(isLoading = true)
            }
        }
    }


    /**
     * Validation errors, loading and settings results produce no effect; only sign-in success,
     * server, connection and migration errors do.
     */
    override fun toEffect(result: Result<*>): SignInEffect? {
        when (result) {
            is Result.Success<*> -> when (val data = result.data) {
                is SignInUseCase.SignInResult -> {  // Data object returned from the use case
                    // Whether the screen navigates on or is dismissed depends on
                    // shouldNavigateAfterSignIn, given the signed-in customer and the app
                    // settings.
                    return if (shouldNavigateAfterSignIn(data.customer, appSettings)) SignInEffect.SignInNavigateEffect else SignInEffect.SignInDismissEffect
                }
            }
            is Result.Error -> return when (val exception = result.exception) {
                is ServerException -> SignInEffect.ErrorEffect(exception.errorDescription)
                is ConnectionException -> SignInEffect.SignInCloseEffect
                is SignInUseCase.NeedMigrationException ->
                    SignInEffect.NeedMigrationEffect(exception.email)
                else -> null
            }
            else -> return null
        }
        // Reached for success data other than a sign-in result, such as HideForgotPasswordCommand.
        return null
    }

}
