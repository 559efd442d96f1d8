/*
 * Runs a suspending execute on the given dispatcher and wraps the result in Result2.Success. Any
 * Exception is logged and mapped into Result2.Error.
 */
package com.lorlalin.shared.domain

import errors.mapException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.logging.Logger
import app.api2.Result2

abstract class SuspendUseCase<in P, R>(
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(parameters: P): Result2<R> {
        return try {
            // withContext is inside the try, so exceptions thrown on the dispatcher reach the
            // catch.
            withContext(dispatcher) {
                Result2.Success(execute(parameters))
            }
        } catch (e: Exception) {
            Logger.forest.error(e)
            Result2.Error(mapException(e))
        }
    }

    protected abstract suspend fun execute(parameters: P): R
}
