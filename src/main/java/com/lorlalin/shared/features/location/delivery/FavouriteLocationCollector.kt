/*
 * Collects the result flow for one location and passes each value to viewModel.applyResult; on
 * success it first sends a named analytics event carrying the location id as text.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.FlowCollector
import app.orders.OrderEvent

class FavouriteLocationCollector(
    private val viewModel: LocationDeliveryViewModel,
    private val location: Location,
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        if (value is Result2.Success) {
            // The event is sent before applyResult, so tracking happens even if applying the
            // result then throws.
            viewModel.analyticsTracker.sendAll(OrderEvent.NamedEvent(location.id.toString()))
        }
        viewModel.applyResult(value)
    }
}
