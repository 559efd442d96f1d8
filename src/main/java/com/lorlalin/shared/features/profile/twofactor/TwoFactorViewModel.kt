/*
 * Drives the two-factor screen: screen events start either the send-code or the check-code use
 * case, and their results come back through applyResult. The overrides toViewState and toEffect
 * map each result to a new TwoFactorViewState and an optional SendCodeEvent. Screen outcomes
 * travel as Result2.Success wrapping the nested marker types, so the state mapping branches on the
 * data type rather than on the Result2 variant. The phone number lives only in the state:
 * OnNewPhoneEvent stores it, and resend and verification read it back.
 */
package com.lorlalin.shared.features.profile.twofactor

import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.domain.usecases.SendTwoFactorAuthUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class TwoFactorViewModel(
    private val sendUseCase: SendTwoFactorAuthUseCase,
    private val checkUseCase: CheckTwoFactorAuthUseCase,
) : BaseViewModel<ScreenEvent, TwoFactorViewState, SendCodeEvent>() {

    /**
     * Starts from the current or default state and changes only the flags the result concerns. For
     * example, InvalidCode on a state with hasCheckError = true yields hasSendError = true,
     * hasCheckError = false and showErrorBanner = true, while phone and isLoading stay as they
     * were.
     */
    override fun toViewState(result: Result2<*>): TwoFactorViewState {
        var data = currentState()

        when (result) {
            is Result2.Success -> {
                data = when (val d = result.data) {
                    is NewPhone -> data.copy(phone = d.phone, isLoading = false)
                    is SendTwoFactorAuthUseCase.SendTwoFactorAuthResult -> data.copy(isLoading = false)
                    CodeVerified -> data
                    is SendFailed -> data.copy(hasCheckError = true)
                    Loading -> data.copy(hasCheckError = false)
                    InvalidCode -> data.copy(
                        hasSendError = true, hasCheckError = false, showErrorBanner = true
                    )
                    is PhoneNumberError -> data.copy(
                        hasSendError = true,
                        hasCheckError = false,
                        isLoading = false,
                        showErrorBanner = false
                    )
                    else -> throw IllegalArgumentException("Success is not handled for data = $d")
                }
            }

            is Result2.Error -> {
                // Errors applied unchanged, such as send failures with an unrecognised code, only
                // end loading; no error flag is set.
                data = currentState().copy(isLoading = false)
            }

            is Result2.Loading -> {
                data = currentState().copy(isLoading = true)
            }
        }

        return data
    }

    /**
     * Marker payloads carried inside Result2.Success and matched by toViewState and toEffect. A
     * new marker needs its own branch in toViewState, or that method throws
     * IllegalArgumentException.
     */
    data class NewPhone(val phone: String)
    data class PhoneNumberError(val message: String)
    object Loading
    object CodeVerified
    object SendFailed
    object InvalidCode

    override fun handleEvent(event: ScreenEvent) {
        when (event) {
            is ScreenEvent.OnNewPhoneEvent -> {
                val phone = event.phone
                applyResult(Result2.Success(NewPhone(phone)))
                // The phone is stored in state before sending, so a later resend or verification
                // reads this number.
                sendCode(phone)
            }

            ScreenEvent.OnResendCode -> {
                sendCode(currentState().phone)
            }

            is ScreenEvent.VerifyCode -> {
                val request = CheckTwoFactorAuthUseCase.CheckTwoFactorAuthRequest(
                    event.code,
                    currentState().phone
                )
                launchFlowUseCase(checkUseCase, request, CheckCodeCollector<Any>(this))
            }
        }

    }

    /**
     * Only CodeVerified and PhoneNumberError produce an effect. The error effect carries the
     * server message, which is empty when the server sent none.
     */
    override fun toEffect(result: Result2<*>): SendCodeEvent? = when (result) {
        is Result2.Success<*> -> {
            when {
                result.data is CodeVerified -> {
                    SendCodeEvent.OnSendSuccess
                }
                result.data is PhoneNumberError -> {
                    SendCodeEvent.OnSendError(result.data.message)
                }
                else -> null
            }

        }
        else -> null
    }

    fun sendCode(phone: String) {
        val request = SendTwoFactorAuthUseCase.SendTwoFactorAuthRequest(phone)
        // Known server error codes of the send request are turned into screen results
        launchFlowUseCase(sendUseCase, request, object : FlowCollector<Any> {
            override suspend fun emit(value: Any) {
                (value as Result2<*>).let {
                    when (it) {
                        is Result2.Error -> {
                            when (it.exception) {
                                is SendTwoFactorAuthUseCase.SendTwoAuthCodeException -> {
                                    // ERR422 becomes InvalidCode, and ERR429 becomes
                                    // PhoneNumberError with the server message. Other codes and
                                    // other exceptions are applied as the original error.
                                    when (it.exception.ex.errorCode) {
                                        "ERR422" -> applyResult(
                                            Result2.Success(InvalidCode)
                                        )
                                        "ERR429" -> applyResult(
                                            Result2.Success(
                                                PhoneNumberError(
                                                    it.exception.serverMessage ?: ""
                                                )
                                            )
                                        )
                                        else -> applyResult(it)
                                    }
                                }
                                else -> applyResult(it)
                            }
                        }
                        else -> {
                            applyResult(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Falls back to a fresh default state while viewState has no value yet, so phone is then the
     * empty string.
     */
    fun currentState(): TwoFactorViewState = viewState.value ?: TwoFactorViewState()
}
