/*
 * Drives a three-page password reset: email entry, a four-digit code check and a new password
 * entry. handleEvent turns UI events into Result2 values passed to applyResult, and into coroutine
 * requests. The toViewState and toEffect overrides map each Result2 to the next
 * ResetPasswordViewState2 and an optional ResetPasswordEffect. OnInitEvent must come first,
 * because it picks the strategy that toEffect calls once a reset request succeeds. The visible
 * page is kept both in a private field and in the view state, and SetVisibleChildEvent updates the
 * two together.
 */
package com.lorlalin.shared.features.registration.reset

import androidx.lifecycle.viewModelScope
import app.api2.Result2
import app.validation.PasswordValidator
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedResult
import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.SingleLiveEvent
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    val flow: ResetPasswordUseCase,
    val repository: CheckCodeUseCase,
    val resetPasswordUseCase: ChangePasswordUnauthorizedUseCase,
    val appSettings: AppSettings,
    private val validator: PasswordValidator,
) : BaseViewModel<ResetPasswordEvent, ResetPasswordViewState2, ResetPasswordEffect>() {

    /**
     * Set only by OnInitEvent; a ResetPasswordSuccessResult reaching toEffect before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resetPasswordStrategy: ResetPasswordStrategy
    /**
     * One-shot channel used only by CloseEvent, apart from the base class effect path; it carries
     * the page the user closed from.
     */
    val navigationEffect = SingleLiveEvent<ResetPasswordEffect.ProceedNextEffect>()

    /**
     * Joins the four digits in order with no separator, so digits 1, 2, 3, 4 give "1234". The same
     * string is used for the code check and again for the final password change.
     */
    fun codeToString(state: ResetPasswordViewState.ResetPasswordFourDigitsViewState): String =
        StringBuilder().apply {
            append(state.digit1)
            append(state.digit2)
            append(state.digit3)
            append(state.digit4)
        }.toString()

    /**
     * Results that are neither Success nor Error yield no effect. A successful reset defers to the
     * strategy chosen at init, and a navigation effect wrapped as success data passes through
     * unchanged. Unknown success data yields null here, whereas toViewState throws on it.
     */
    override fun toEffect(result: Result2<*>): ResetPasswordEffect? = when (result) {
        is Result2.Success -> {
            when (val data = result.data) {
                is ResetPasswordUseCase.ResetPasswordSuccessResult -> {
                    resetPasswordStrategy.resolve()
                }
                is ChangePasswordUnauthorizedResult -> {
                    ResetPasswordEffect.OnPasswordChangedEffect(data.customer)
                }
                is ResetPasswordEffect.NavigateToNextPageEffect -> {
                    data
                }
                else -> null
            }
        }
        is Result2.Error -> {
            // Server errors show the server's description, and connection errors map to
            // NoneEffect, so no error text comes from here. Any other exception shows its message,
            // or the literal "Unknown Exception" when it has none.
            when (val exception = result.exception) {
                is ServerException -> {
                    ResetPasswordEffect.ErrorEffect(exception.errorDescription)
                }
                is ConnectionException -> {
                    ResetPasswordEffect.NoneEffect
                }
                else -> {
                    ResetPasswordEffect.ErrorEffect(exception.localizedMessage ?: "Unknown Exception")
                }
            }
        }
        else -> null
    }

    /**
     * Each branch starts from currentState(), so only the named fields change unless the whole
     * state is replaced. A result that is neither Success nor Error sets isLoading to true; every
     * handled success and every error clears it.
     */
    override fun toViewState(result: Result2<*>): ResetPasswordViewState2 {
        val currentViewState = currentState()

        return when (result) {
            is Result2.Success -> {
                when (val data = result.data) {
                    is ResetPasswordUseCase.ResetPasswordSuccessResult -> {
                        currentViewState.copy(isLoading = false)
                    }
                    is ResetPasswordResult.UpdateViewStateResult -> {
                        // Replaces the whole state, including currentNavigationPage and
                        // isRestoreUsingThePin.
                        data.viewState
                    }
                    is ResetPasswordResult.UpdateChildViewStateResult -> {
                        // Only the child slot matching the concrete type is swapped; the other two
                        // children and the page are kept.
                        when (val state = data.childViewState) {
                            is ResetPasswordViewState.ResetPasswordEmailViewState -> {
                                currentViewState.copy(resetPasswordEmailViewState = state)
                            }
                            is ResetPasswordViewState.ResetPasswordFourDigitsViewState -> {
                                currentViewState.copy(resetPasswordFourDigitsViewState = state)
                            }
                            is ResetPasswordViewState.ResetPasswordNewPasswordViewState -> {
                                currentViewState.copy(resetPasswordNewPasswordViewState = state)
                            }
                        }
                    }
                    is ResetPasswordEffect.NavigateToNextPageEffect -> {
                        currentViewState.copy(isLoading = false)
                    }
                    is CheckCodeUseCase.CheckCodeResult -> {
                        val code = data.code
                        val currentState = currentState()
                        val isValid = data.isValid
                        val codeState = currentState.resetPasswordFourDigitsViewState

                        // A valid code both queues navigation to the new password page and clears
                        // the error flag. An invalid code leaves the page unchanged with isError
                        // set.
                        if (isValid) {
                            applyResult(
                                Result2.Success(
                                    ResetPasswordEffect.NavigateToNextPageEffect(
                                        ResetPasswordNavigationPage.NEW_PASSWORD
                                    )
                                )
                            )
                            currentState.copy(
                                isLoading = false,
                                resetPasswordFourDigitsViewState = codeState.copy(
                                    isError = false
                                )
                            )
                        } else {
                            currentState.copy(
                                isLoading = false,
                                resetPasswordFourDigitsViewState = codeState.copy(isError = true)
                            )
                        }
                    }
                    is ChangePasswordUnauthorizedResult -> {
                        currentViewState.copy(isLoading = false)
                    }
                    else -> {
                        // Success data of a type not listed here fails loudly, so any new result
                        // type needs its own branch.
                        throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
            is Result2.Error -> {
                currentViewState.copy(isLoading = false)
            }
            else -> {
                currentViewState.copy(isLoading = true)
            }
        }
    }

    override fun handleEvent(event: ResetPasswordEvent) {
        when (event) {
            is ResetPasswordEvent.OnInitEvent -> {
                // This when over restorePasswordWay has no else branch, so each new setting value
                // needs its own strategy here.
                resetPasswordStrategy = when (appSettings.restorePasswordWay) {
                    DefaultSettings.RestorePasswordWay.External -> ExternalResetStrategy()
                    DefaultSettings.RestorePasswordWay.Code -> EmailResetStrategy()
                }
                // With no predefined email the state is left as it is. Otherwise the email is
                // pre-filled along with the validator's verdict, and the code and new-password
                // pages are reset to their defaults.
                event.predefinedEmail?.let {
                    val newState = currentState().copy(
                        resetPasswordEmailViewState = ResetPasswordViewState.ResetPasswordEmailViewState(
                            it,
                            validator.isValidEmail(it)
                        ),
                        resetPasswordFourDigitsViewState = ResetPasswordViewState.ResetPasswordFourDigitsViewState(),
                        resetPasswordNewPasswordViewState = ResetPasswordViewState.ResetPasswordNewPasswordViewState(),
                    )
                    applyResult(Result2.Success(ResetPasswordResult.UpdateViewStateResult(newState)))
                }
            }
            is ResetPasswordEvent.CloseEvent -> {
                // Reads the private page field, not the view state's copy of it.
                navigationEffect.setValue(
                    ResetPasswordEffect.ProceedNextEffect(currentNavigationPage)
                )
            }
            is ResetPasswordEvent.GotoNextPageEvent -> {
                // The entered child state is applied first, and only then is the request for that
                // page started.
                val childState = event.childViewState
                applyResult(
                    Result2.Success(
                        ResetPasswordResult.UpdateChildViewStateResult(
                            childState
                        )
                    )
                )

                when (childState) {
                    is ResetPasswordViewState.ResetPasswordEmailViewState -> {
                        resetPassword(childState.email)
                    }
                    is ResetPasswordViewState.ResetPasswordFourDigitsViewState -> {
                        // The email comes from the stored email state, not from this event.
                        checkCode(
                            currentState().resetPasswordEmailViewState.email,
                            codeToString(childState)
                        )
                    }
                    is ResetPasswordViewState.ResetPasswordNewPasswordViewState -> {
                        val currentState = currentState()
                        // The code is rebuilt from the stored digit state, so that state must
                        // still hold the digits checked on the previous page.
                        changePasswordUnauthorized(
                            currentState.resetPasswordEmailViewState.email,
                            childState.password,
                            codeToString(currentState.resetPasswordFourDigitsViewState)
                        )
                    }
                }
            }
            is ResetPasswordEvent.BackEvent -> {
                // Going back clears the entered digits and starts the reset request again for the
                // stored email.
                val currentViewState = currentState()
                val newState =
                    currentViewState.copy(
                        resetPasswordFourDigitsViewState = ResetPasswordViewState.ResetPasswordFourDigitsViewState()
                    )
                applyResult(
                    Result2.Success(
                        ResetPasswordResult.UpdateViewStateResult(
                            newState
                        )
                    )
                )
                resetPassword(currentViewState.resetPasswordEmailViewState.email)
            }
            // Sent when another screen of the activity reports the password reset; this flow has
            // nothing left to do then.
            is ResetPasswordEvent.UserResetPasswordEvent -> {}
            is ResetPasswordEvent.SetVisibleChildEvent -> {
                // Both copies of the page are set, so the strategies and CloseEvent see the same
                // page as the view state.
                this.currentNavigationPage = event.currentPage
                applyResult(Result2.Success(ResetPasswordResult.UpdateViewStateResult(currentState().copy(currentNavigationPage = event.currentPage))))
            }
        }
    }

    /**
     * Each request runs in viewModelScope, so it is cancelled when the ViewModel is cleared; the
     * three launchers differ only in the suspend function they call.
     */
    private fun resetPassword(email: String) {
        viewModelScope.launch {
            runResetPassword(email)
        }
    }

    private fun checkCode(email: String, code: String) {
        viewModelScope.launch {
            runCheckCode(email, code)
        }
    }

    private fun changePasswordUnauthorized(email: String, password: String, code: String) {
        viewModelScope.launch {
            runChangePasswordUnauthorized(email, password, code)
        }
    }

    /**
     * Starts on the email page and is changed only by SetVisibleChildEvent.
     */
    private var currentNavigationPage = ResetPasswordNavigationPage.EMAIL

    /**
     * Until a state has been published, this builds a default: not loading, on the email page,
     * with empty children. isRestoreUsingThePin is true only when the setting is Code. The default
     * is rebuilt on each call, not stored.
     */
    fun currentState(): ResetPasswordViewState2 =
        viewState.value
            ?: ResetPasswordViewState2(
                isLoading = false,
                currentNavigationPage = ResetPasswordNavigationPage.EMAIL,
                resetPasswordEmailViewState = ResetPasswordViewState.ResetPasswordEmailViewState(),
                resetPasswordFourDigitsViewState = ResetPasswordViewState.ResetPasswordFourDigitsViewState(),
                resetPasswordNewPasswordViewState = ResetPasswordViewState.ResetPasswordNewPasswordViewState(),
                isRestoreUsingThePin = appSettings.restorePasswordWay == DefaultSettings.RestorePasswordWay.Code
            )

    /**
     * Picks the effect shown after a reset request succeeds, according to the restore way chosen
     * at init.
     */
    private interface ResetPasswordStrategy {
        fun resolve(): ResetPasswordEffect
    }

    /**
     * The email is read when resolve runs, so it is whatever the state holds at the moment the
     * success arrives.
     */
    private inner class ExternalResetStrategy : ResetPasswordStrategy {
        override fun resolve(): ResetPasswordEffect {
            return ResetPasswordEffect.NavigateToLoginPageWithMessageEffect(
                currentState().resetPasswordEmailViewState.email
            )
        }
    }

    private inner class EmailResetStrategy : ResetPasswordStrategy {
        override fun resolve(): ResetPasswordEffect {
            // Only a success while the email page is current advances to the digit page. A request
            // made while another page is current only shows the message.
            if (currentNavigationPage == ResetPasswordNavigationPage.EMAIL) {
                applyResult(
                    Result2.Success(
                        ResetPasswordEffect.NavigateToNextPageEffect(
                            ResetPasswordNavigationPage.FOUR_DIGITS
                        )
                    )
                )
            }


            // The message effect is returned in both cases, after any navigation result has been
            // applied.
            return ResetPasswordEffect.ShowMessageEffect()
        }
    }
}
