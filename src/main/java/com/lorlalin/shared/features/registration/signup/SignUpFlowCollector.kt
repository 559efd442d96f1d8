/*
 * Turns each result of the two-factor code check into sign-up events on the view model, and may
 * also change that model's page order and logout flag. Every emitted value first shows loading. A
 * success then moves on to the consent page and drops the code page from the order. An error
 * becomes either an invalid-code event or an unknown-error event.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.CheckTwoFactorAuthUseCase
import com.lorlalin.shared.features.registration.signup.SignUpResultEvent.InvalidTwoFactorCodeResult
import com.lorlalin.shared.features.registration.signup.SignUpResultEvent.NavigateFromChildResult
import com.lorlalin.shared.features.registration.signup.SignUpResultEvent.ShowLoadingResult
import com.lorlalin.shared.features.registration.signup.SignUpResultEvent.UnknownErrorResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class SignUpFlowCollector<T>(
    private val state: SignUpViewModel,
    private val personalInfoConsent: SignUpViewState.TwoFactorCodeVerificationViewState
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Unchecked cast, so any non-Result value throws ClassCastException; it also lets the
        // checks below smart-cast.
        value as Result<*>

        // Sent for every value; a Result that is neither Success nor Error gets only this event.
        state.applyResult(Result.Success(ShowLoadingResult))

        if (value is Result.Success<*>) {
            state.applyResult(Result.Success(NavigateFromChildResult(personalInfoConsent)))
            // Removes the code page so later navigation over pageOrder skips it.
            state.pageOrder = state.pageOrder.filterNot {
                it == NavigationPage.TwoFactorCode
            }
        }else if (value is Result.Error) {
            // Only an error wrapped in WrongCodeException yields an inner exception; any other
            // error gives null and ends up as UnknownErrorResult.
            val ex: Exception? = (value.exception as? CheckTwoFactorAuthUseCase.WrongCodeException)?.ex

            if (ex is ServerException && ex.errorCode == "ERR422") {
                state.applyResult(Result.Success(InvalidTwoFactorCodeResult))
                state.loggingOut = true
            }else {
                state.applyResult(Result.Success(UnknownErrorResult))
            }
        }
    }
}
