/*
 * Emits Loading, then fetches the open providers from the remote source and emits them mapped as
 * Success, or an error result on failure, all on the IO dispatcher.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import app.model.toOpenProviders
import com.lorlalin.shared.data.dataSource.user.UserDataSource.Impl
import com.lorlalin.shared.data.network.model.OpenProvidersResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.CancellationException

internal fun Impl.openProvidersFlow() = flow {
        try {
            emit(Result2.Loading)
            val response: OpenProvidersResponse = remote.getOpenProviders("")
            emit(Result2.Success(response.toOpenProviders()))
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the flow stops instead of reporting it as an error.
            throw e
        } catch (e: Exception) {
            emit(toErrorResult(e))
        }
    }.flowOn(Dispatchers.IO)
