package com.lorlalin.shared.domain

import errors.mapException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import app.api2.Result2

abstract class FlowUseCase<in P, R>(
    private val coroutineDispatcher: CoroutineDispatcher
) {

    /**
     * An upstream exception becomes one final Error emission and ends the flow; buildFlow and the
     * catch both run on coroutineDispatcher.
     */
    operator fun invoke(parameters: P): Flow<Result2<R>> = buildFlow(parameters).catch { ex ->
        emit(toFailure(ex))
    }.flowOn(coroutineDispatcher)

    protected abstract fun buildFlow(parameters: P): Flow<Result2<R>>

    // Only exceptions become failures; other throwables are rethrown
    private fun toFailure(ex: Throwable): Result2.Error = when (ex) {
        is Exception -> mapException(ex)
        else -> throw ex
    }.let { Result2.Error(it) }
}
