/*
 * Adapts a two-factor check's Boolean results into CheckTwoFactorAuthResult results for one
 * request and forwards each one to the downstream collector as it arrives. Success wraps the
 * Boolean, and Loading passes through unchanged if upstream emits it.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2 as Result
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.FlowCollector

// File-level collector used by CheckTwoFactorAuthMappedFlow
internal class CheckTwoFactorAuthCollector(
    private val downstream: FlowCollector<Result<CheckTwoFactorAuthUseCase.CheckTwoFactorAuthResult>>,
    private val request: CheckTwoFactorAuthUseCase.CheckTwoFactorAuthRequest
) : FlowCollector<Result<Boolean>> {

    override suspend fun emit(value: Result<Boolean>) {
        val mapped = when (value) {
            is Result.Success -> Result.Success(
                CheckTwoFactorAuthUseCase.CheckTwoFactorAuthResult(value.data)
            )
            is Result.Error -> {
                val ex = value.exception
                // Every ServerException, whatever its errorCode, becomes WrongCodeException with
                // the original as its cause, plus the request's phone and the server's
                // errorDescription. Non-server exceptions are forwarded as the same Result
                // instance, so callers must handle both kinds of error.
                if (ex is ServerException) {
                    // Map server error into domain-specific exception
                    Result.Error(
                        CheckTwoFactorAuthUseCase.WrongCodeException(
                            ex = ex,
                            phone = request.phone,
                            serverMessage = ex.errorDescription
                        )
                    )
                } else {
                    value
                }
            }
            Result.Loading -> Result.Loading
        }
        downstream.emit(mapped)
    }
}
