/*
 * Last collector in the nearest-location chain. It passes each mapped result, whatever its state,
 * to viewModel.applyResult.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class FindLocationResultCollector(
    private val viewModel: LocationDeliveryViewModel,
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
