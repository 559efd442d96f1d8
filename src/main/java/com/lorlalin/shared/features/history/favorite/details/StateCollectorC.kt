/*
 * Passes each collected value to the view model's applyResult, casting it to Result2; any other
 * type throws.
 */
package com.lorlalin.shared.features.history.favorite.details

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class StateCollectorC<T>(val viewModel: OrderDetailsViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
