package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher as b_2
import app.types2.UnitSingleton

class SubscribeAppStateUseCase(
    private val repository: AppStateDataSource,
    dispatcher: b_2,
) : FlowUseCase<UnitSingleton, AppState>(dispatcher) {
    override fun execute(parameters: UnitSingleton): Flow<AppState> {
        // Foreground stays Foreground only when restored, otherwise it becomes PreForeground;
        // every other state passes through unchanged.
        return repository.getState().map { appState ->
            when (appState) {
                is AppState.Foreground ->
                    if (appState.restored)
                        // A new Foreground with default values is built instead of forwarding
                        // appState.
                        AppState.Foreground()
                    else
                        AppState.PreForeground()
                else -> appState
            }
        }

    }

}
