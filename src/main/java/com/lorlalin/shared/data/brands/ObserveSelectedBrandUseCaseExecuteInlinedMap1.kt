/*
 * Flow that wraps each selected brand from the upstream flow in a success result, acting as an
 * inline map.
 */
package com.lorlalin.shared.data.brands

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

internal class ObserveSelectedBrandUseCaseExecuteInlinedMap1(
    private val upstream: Flow<SelectedBrand>,
) : Flow<Result<ObserveSelectedBrandUseCaseResult>> {

    /**
     * Each collect call starts a new upstream collection, and upstream errors reach the caller
     * unwrapped.
     */
    override suspend fun collect(collector: FlowCollector<Result<ObserveSelectedBrandUseCaseResult>>) = upstream.collect(FlowCollector { value ->
        return@FlowCollector collector.emit(Result.Success(ObserveSelectedBrandUseCaseResult(selectedBrand = value)))
    })
}
