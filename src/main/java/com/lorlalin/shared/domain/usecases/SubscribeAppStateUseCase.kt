/*
 * Streams app state by passing the data source's getState flow to
 * SubscribeAppStateUseCaseExecuteMap, which wraps each state in Result2. The UnitSingleton
 * parameter carries no data.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher
import app.types2.UnitSingleton

class SubscribeAppStateUseCase(
    private val repository: AppStateDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<UnitSingleton, AppStateDataSource.AppState>(dispatcher) {
    override fun execute(parameters: UnitSingleton): Flow<Result2<AppStateDataSource.AppState>> =
        SubscribeAppStateUseCaseExecuteMap(repository.getState())

}
