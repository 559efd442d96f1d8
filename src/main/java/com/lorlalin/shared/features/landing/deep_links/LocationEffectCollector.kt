package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as DataResult

class LocationEffectCollector<T>(
    val viewModel: DeepLinkViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {

        // An unchecked cast: a value that is not a DataResult throws ClassCastException.
        val result = value as DataResult<*>

        // A loaded location is wrapped as the preferred location result
        if (result is DataResult.Success<*>) {
            // Success data must be GetLocationByIdUseCase.GetLocationByIdResult, and only its restaurant is kept.
            viewModel.applyResult(
                DataResult.Success(
                    DeepLinkViewModel.PreferredLocationResult(
                        (result.data as GetLocationByIdUseCase.GetLocationByIdResult).restaurant
                    )
                )
            )
        } else {
            // Non-success results reach the view model unchanged.
            viewModel.applyResult(result)
        }

    }

}
