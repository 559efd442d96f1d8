/*
 * Routes each history flow result into the view model: Loading becomes a state update that shows
 * the skeleton, and anything else goes to applyResult unchanged.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class GetHistoryCollector(private val model: OrderHistoryStoreViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        when (value) {
            is Result2.Loading -> {
                // Copies the current state so that only the skeleton flag changes.
                val newState = model.getViewState().copy(
                    isShowingSkeleton = true
                )
                val result = OrderHistoryStoreViewModel.HistoryResult.UpdateViewStateResult(newState)
                model.applyResult(Result2.Success(data = result))
            }
            else -> model.applyResult(value)
        }
    }
}
