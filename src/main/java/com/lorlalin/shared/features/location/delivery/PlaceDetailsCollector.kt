/*
 * Passes every place-details emission unchanged to viewModel.applyResult, keeping the flow's
 * order.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class PlaceDetailsCollector(
    private val viewModel: LocationDeliveryViewModel,
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
