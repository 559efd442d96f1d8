/*
 * Asks the remote API to send an auth code to the phone, emitting Loading then the API's boolean
 * as Success; failures become an error result, cancellation is rethrown.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

internal fun UserDataSource.Impl.sendAuthCode(phone: String): Flow<Result<Boolean>> = flow {
    try {
        emit(Result.Loading)
        val response = remote.sendAuthCode(phone)
        emit(Result.Success(response))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emit(e.toErrorResult())
    }
}
