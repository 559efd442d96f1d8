/*
 * Turns an untyped flow into a flow of successful app-state results. collect wraps the downstream
 * collector in SubscribeAppStateUseCaseExecuteMapCollector and collects the source into it, so
 * each value is cast to AppState and wrapped.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every app state emitted by [source] to a successful result.
 */
class SubscribeAppStateUseCaseExecuteMap(private val source: Flow<Any?>) :
    Flow<Result2.Success<AppStateDataSource.AppState>> {
    override suspend fun collect(collector: FlowCollector<Result2.Success<AppStateDataSource.AppState>>) {
        val mapCollector = SubscribeAppStateUseCaseExecuteMapCollector<Any?>(collector)
        source.collect(mapCollector)
    }
}
