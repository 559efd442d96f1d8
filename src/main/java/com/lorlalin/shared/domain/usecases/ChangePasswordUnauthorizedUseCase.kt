/*
 * Changes a password for the given email using a password token, as a cold flow of results:
 * Loading comes first, then Success wrapping the customer from the data source. A thrown exception
 * is instead handed to toFailure and emitted as the final item. The request's email,
 * passwordToken, newPassword and isLoginAfter are passed to the data source in that order.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2 as Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class ChangePasswordUnauthorizedUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<ChangePasswordUnauthorizedRequest, ChangePasswordUnauthorizedResult>(dispatcher) {
    
    override fun execute(request: ChangePasswordUnauthorizedRequest): Flow<Result<ChangePasswordUnauthorizedResult>> = flow {
        try {
            emit(Result.Loading)
            val customer = userDataSource.changePasswordUnauthorized(
                request.email,
                request.passwordToken,
                request.newPassword,
                request.isLoginAfter
            )
            emit(Result.Success(ChangePasswordUnauthorizedResult(customer)))
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being caught by the
            // broader Exception clause below and emitted as a failure result.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
