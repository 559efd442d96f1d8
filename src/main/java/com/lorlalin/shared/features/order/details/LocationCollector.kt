/*
 * Handles location lookup results. On success it stores the restaurant on the view model, rebuilds
 * the current view state with that location, the nutrition flags and the banners, and passes the
 * new state back through applyResult. Any result other than Result2.Success is ignored and leaves
 * the state unchanged.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores a successfully loaded location in the view model and refreshes the
 * parts of the view state that depend on it.
 */
internal class LocationCollector<T>(private val viewModel: MenuItemDetailsViewModel) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        val res = value as Result2<GetLocationByIdUseCase.GetLocationByIdResult>
        if (res is Result2.Success) {

            // This must run before the lines below, because they read viewModel.location rather
            // than res.data.
            viewModel.location = res.data.restaurant

            val currentViewState = viewModel.getViewState()

            val showNutritionInfo =
                viewModel.isMealPlanEligible(viewModel.location, viewModel.getViewState().itemDetails)
            // This is false when the location, its preferences or the flag is null.
            val showDailyNutritionInfo = viewModel.location?.preferences?.hasCalorieDisclaimer ?: false

            val viewState = currentViewState.copy(
                location = viewModel.location,
                showNutritionInfo = showNutritionInfo,
                showDailyNutritionInfo = showDailyNutritionInfo,
                banners = viewModel.buildWarnings(
                    viewModel.location,
                    viewModel.flowData.orderStateType,
                    viewModel.getViewState().preorderEnabled
                )
            )
            val updateViewStateResult =
                MenuItemDetailsViewModel.UpdateViewStateResult(viewState)
            viewModel.applyResult(Result2.Success(updateViewStateResult))
        }
    }
}
