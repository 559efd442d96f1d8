/*
 * Requests a favourite change for a location, tracking an analytics event named by its id on
 * success and applying every non-loading result.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import app.orders.OrderEvent
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.ChangeFavoriteLocationRequest

suspend fun LocationSelectViewModel.changeFavouriteLocation(location: Location) {
    // Sends the current locations, or an empty list when viewState has no value.
    changeFavoriteLocationUseCase.invokeFlow(
        ChangeFavoriteLocationRequest(
            location,
            viewState.value?.locations ?: listOf()
        )
    ).collect {
        val isSuccess = it is Result2.Success
        if (isSuccess) {
            analyticsTracker.sendAll(OrderEvent.NamedEvent(location.id.toString()))
        }
        val state = it !is Result2.Loading
        if (state) applyResult(it)
    }
}
