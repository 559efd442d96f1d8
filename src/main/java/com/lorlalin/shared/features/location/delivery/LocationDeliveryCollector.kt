/*
 * Passes each collected value to the view model's applyResult. Values must be Result2, or the cast
 * throws.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class LocationDeliveryCollector<T>(private val viewModel: LocationDeliveryViewModel):
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>);
    }
}
