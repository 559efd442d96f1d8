/*
 * Adapts a stream of Boolean results into CheckEmailResult results for one request and forwards
 * each item to the downstream collector in the order received. Success wraps the Boolean and
 * Loading passes through. Errors pass through unchanged, except for one server error code, which
 * is rewritten using the request's email.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2 as Result
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.registration.signin.SignInUseCase
import kotlinx.coroutines.flow.FlowCollector

internal class CheckEmailCollector(
    private val downstream: FlowCollector<Result<CheckEmailUseCase.CheckEmailResult>>,
    private val request: CheckEmailUseCase.CheckEmailRequest
) : FlowCollector<Result<Boolean>> {

    override suspend fun emit(value: Result<Boolean>) {
        val mapped = when (value) {
            is Result.Success -> Result.Success(
                CheckEmailUseCase.CheckEmailResult(value.data)
            )
            is Result.Error -> {
                val ex = value.exception
                // Only a ServerException whose errorCode equals "ERR309" is converted, into
                // NeedMigrationException carrying the original exception, the requested email and
                // the server's description. Every other error, including other server codes, is
                // forwarded as the same Result instance.
                if (ex is ServerException && ex.errorCode == "ERR309") {
                    Result.Error(
                        SignInUseCase.NeedMigrationException(
                            ex,
                            request.email,
                            ex.errorDescription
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
