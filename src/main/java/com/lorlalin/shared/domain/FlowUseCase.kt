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
    operator fun invoke(parameters: P): Flow<Result2<R>> = execute(parameters).catch { ex ->
        emit(toFailure(ex))
    }.flowOn(coroutineDispatcher)

    // The name 69 callers use for invoke
    fun invokeFlow(request: P): Flow<Result2<R>> = invoke(request)

    abstract fun execute(parameters: P): Flow<Result2<R>>

    // Only exceptions become failures; other throwables are rethrown
    fun toFailure(ex: Throwable): Result2.Error = when (ex) {
        is Exception -> mapException(ex)
        else -> throw ex
    }.let { Result2.Error(it) }
}

// The same failure for code that runs outside a use case's own body
fun Exception.toFailure(): Result2.Error = Result2.Error(mapException(this))
