/*
 * Wraps the remote auth-code check for one phone and code as a flow body that reports progress
 * through Result2 values.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal class CheckAuthCodeCollector(
    private val impl: UserDataSource.Impl,
    private val phone: String,
    private val code: String
) {

    // Emits loading first, then either the remote result or the mapped error.
    suspend operator fun invoke(collector: FlowCollector<Result2<Boolean>>) {
        try {
            collector.emit(Result2.Loading)
            val result = impl.remote.checkAuthCode(phone, code)
            collector.emit(Result2.Success(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit(impl.toErrorResult(e))
        }
    }
}
