/*
 * Applies each emitted Result2 to the view model except Loading, which is ignored; any other
 * result first clears isLoading in the current view state, then is applied itself.
 */
package com.lorlalin.shared.features.landing.home.campus

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class CampusEventCollector<T>(private val viewModel: HomeCampusViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val actionResult = value as Result2<*>

        when (actionResult) {
            is Result2.Loading -> {
            }

            else -> {
                val newState = viewModel.currentViewState().copy(isLoading = false)

                viewModel.applyResult(
                    Result2.Success(HomeCampusViewModel.UpdateViewStateResult(newState))
                )

                viewModel.applyResult(actionResult)
            }
        }
    }
}
