/*
 * Changes a password given the old and new values, emitting Loading and then Success with the
 * customer the data source returns. Any exception other than cancellation becomes one item built
 * by toFailure, so collectors see the flow finish normally rather than throw.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2 as Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class ChangePasswordUseCase(
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<ChangePasswordRequest, ChangePasswordResult>(dispatcher) {
    
    override fun execute(request: ChangePasswordRequest): Flow<Result<ChangePasswordResult>> = flow {
        try {
            emit(Result.Loading)
            val customer = userDataSource.changePassword(request.oldPassword, request.newPassword)
            emit(Result.Success(ChangePasswordResult(customer)))
        } catch (e: CancellationException) {
            // Must stay ahead of the Exception catch; otherwise cancellation would be emitted as a
            // failure.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
