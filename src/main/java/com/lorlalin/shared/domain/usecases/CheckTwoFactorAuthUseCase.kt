/*
 * Checks a two-factor code for a phone number. execute asks the data source for the check flow
 * immediately and returns it wrapped in CheckTwoFactorAuthMappedFlow, which converts each item
 * when collected. Unlike the password use cases, it emits no Loading itself and catches nothing.
 * Failures therefore arrive only as upstream Error items or as thrown exceptions.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2 as Result
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class CheckTwoFactorAuthUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<CheckTwoFactorAuthUseCase.CheckTwoFactorAuthRequest, CheckTwoFactorAuthUseCase.CheckTwoFactorAuthResult>(dispatcher) {

    override fun execute(request: CheckTwoFactorAuthRequest): Flow<Result<CheckTwoFactorAuthResult>> =
        CheckTwoFactorAuthMappedFlow(userRepository.checkAuthCode(request.phone, request.code), request)

    data class CheckTwoFactorAuthRequest(
        val code: String,
        val phone: String
    )

    data class CheckTwoFactorAuthResult(
        val isSent: Boolean
    )

    /**
     * Keeps the original exception both as the ex property and as the cause. serverMessage may be
     * null.
     */
    class WrongCodeException(
        val ex: Exception,
        val phone: String,
        val serverMessage: String?
    ) : Exception(ex)
}
