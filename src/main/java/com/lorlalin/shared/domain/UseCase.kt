/*
 * Same Success/Error wrapping as SuspendUseCase, but for a plain, non-suspending execute that
 * holds blocking work.
 */
package com.lorlalin.shared.domain

import errors.mapException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.logging.Logger
import app.api2.Result2

abstract class UseCase<in P, R>(
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(parameters: P): Result2<R> {
        return try {
            withContext(dispatcher) {
                Result2.Success(execute(parameters))
            }
        } catch (e: Exception) {
            Logger.forest.error(e)
            Result2.Error(mapException(e))
        }
    }


    /**
     * Not suspend: invoke runs it on the dispatcher's thread, so only the caller's coroutine
     * suspends while it blocks.
     */
    protected abstract fun execute(parameters: P): R
}
