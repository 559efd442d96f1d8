/*
 * Starts a password reset by revoking the email's token, emitting Loading, then Success with the
 * same email or an error result; cancellation is rethrown.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

internal fun UserDataSource.Impl.resetPassword(email: String): Flow<Result<String>> = flow {
    try {
        emit(Result.Loading)
        remote.revokeToken(email)
        emit(Result.Success(email))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(e.toErrorResult())
    }
}
