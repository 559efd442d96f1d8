/*
 * Wraps a flow of Boolean results and re-emits each one as a Unit result: success drops its
 * Boolean value, loading passes through, and errors are forwarded as they are.
 */
package com.lorlalin.shared.features.help.usecase

import kotlin.Unit
import app.api2.Result2

internal class MappedResultFlow(private val upstream: kotlinx.coroutines.flow.Flow<Result2<Boolean>>) :
    kotlinx.coroutines.flow.Flow<Result2<Unit>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Result2<Unit>>) {
        upstream.collect(object : kotlinx.coroutines.flow.FlowCollector<Result2<Boolean>> {
            override suspend fun emit(value: Result2<Boolean>) {
                val mapped: Result2<Unit> = when (value) {
                    is Result2.Success -> Result2.Success(Unit)
                    Result2.Loading -> Result2.Loading
                    is Result2.Error -> value
                }
                // Emits one value downstream per upstream value, in the same order.
                collector.emit(mapped)
            }
        })
    }
}
