/*
 * When the app state turns to FOREGROUND, re-sends the current depth message list to the view
 * model as a FromForegroundResult effect.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.app.AppStateDataSource
import kotlinx.coroutines.flow.FlowCollector

class ForegroundCollector(private val viewModel: HomeViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success<*> && value.data == AppStateDataSource.AppState.FOREGROUND) {
            // Nothing is sent if the view state or its depthMessageList is null.
            viewModel.viewState.value?.depthMessageList?.let {
                viewModel.applyEffect(Result2.Success(HomeViewModel.FromForegroundResult(it)))
            }
        }
    }
}
