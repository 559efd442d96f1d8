package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import app.orders.OrderEvent
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.location.SingleFavoriteLocationRequest

/**
 * Collection runs until the calling coroutine is cancelled. Only successes are tracked, with the
 * location id as the event name, but every result, failures included, is applied.
 */
internal suspend fun LocationDetailsViewModel.onChangeLocation(location: Location) {
    // Track every successful result and apply each result to the view model
    locationRepository.invokeFlow(SingleFavoriteLocationRequest(location)).collect { result ->
        if(result is Result2.Success<*>) {
            analyticsTracker.sendAll(OrderEvent.NamedEvent(location.id.toString()))
        }
        applyResult(result)
    }
}
