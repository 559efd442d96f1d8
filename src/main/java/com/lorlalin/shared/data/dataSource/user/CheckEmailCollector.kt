/*
 * Wraps the remote email check for one address as a flow body that reports progress through
 * Result2 values.
 */
package com.lorlalin.shared.data.dataSource.user

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal class CheckEmailCollector(
    private val impl: UserDataSource.Impl,
    private val email: String
) {

    // Emits loading first, then either the remote result or the mapped error.
    suspend operator fun invoke(collector: FlowCollector<Result2<Boolean>>) {
        try {
            collector.emit(Result2.Loading)
            val result = impl.remote.checkEmail(email)
            collector.emit(Result2.Success(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit(with(impl) { e.toErrorResult() })
        }
    }
}
