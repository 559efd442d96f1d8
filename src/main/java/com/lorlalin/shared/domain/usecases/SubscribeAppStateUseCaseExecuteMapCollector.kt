package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each received app state in a successful result and passes it on to [collector].
 */
class SubscribeAppStateUseCaseExecuteMapCollector<T>(private val collector: FlowCollector<Result2.Success<AppStateDataSource.AppState>>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value or a value of another type makes this cast throw inside emit.
        collector.emit(Result2.Success(value as AppStateDataSource.AppState))
    }
}
