/*
 * Wraps suspend actions in flows of Result2. Each flow emits Loading first, then either Success
 * with the action's value or an Error built from the caught exception's resultError. The untyped
 * and typed builders share toErrorResult, which subclasses also call from their own catch blocks.
 */
package com.lorlalin.shared.data.dataSource

import app.api2.Result2
import errors.resultError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

open class BaseDataSource {


    fun toLoadingResultFlow(suspendAction: suspend () -> Any?): Flow<Result2<*>> = flow {
        toLoadingResultFlowCollector(suspendAction)
    }

    // Emits Loading, then either Success with the action's result or an Error built from the thrown exception.
    private suspend fun FlowCollector<Result2<*>>.toLoadingResultFlowCollector(suspendAction: suspend () -> Any?) {
        emit(Result2.Loading)
        val emitData = try {
            Result2.Success(suspendAction())
        } catch (ex: Exception) {

            toErrorResult(ex)
        }
        emit(emitData)
    }

    /** [toLoadingResultFlow] keeping the action's type (BrandRepository). */
    fun <T> loadingResultFlow(suspendAction: suspend () -> T): Flow<Result2<T>> = flow {
        emit(Result2.Loading)
        // Only Exception is caught, so other Throwables reach the collector unwrapped.
        emit(try { Result2.Success(suspendAction()) } catch (ex: Exception) { toErrorResult(ex) })
    }

    fun toErrorResult(ex: Exception) = Result2.Error(ex.resultError)

    /**
     * The extension and the member both compile to a method taking one Exception, so a distinct
     * JVM name avoids the signature clash.
     */
    @JvmName("exceptionToErrorResult")
    fun Exception.toErrorResult() = toErrorResult(this)
}
