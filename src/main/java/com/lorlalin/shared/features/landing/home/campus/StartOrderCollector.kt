/*
 * Handles the results of a start-order request: successes go to the view model, loading sets
 * isLoading on the current view state, and an error still starts the order flow.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.data.brands.SelectedBrand
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

private class StartOrderCollector<T>(
    private val model: HomeCampusViewModel,
    private val brand: SelectedBrand,
    private val loggedIn: Boolean
) : FlowCollector<Result<T>> {

    override suspend fun emit(value: Result<T>) {
        when {
            value is Result.Success -> {
                model.handleResult(value)
            }
            // On error the order flow is started anyway with the given brand and login status, and
            // null as the second argument.
            value is Result.Error -> {
                model.emitEffect(
                    Result.Success(
                        HomeCampusContract.Effect.StartOrderFlowEffect(brand, null, loggedIn)
                    )
                )
            }
            value == Result.Loading -> model.handleResult(
                Result.Success(
                    HomeCampusViewModel.UpdateViewStateResult(
                        model.currentViewState().copy(isLoading = true)
                    )
                )
            )
        }
    }
}
