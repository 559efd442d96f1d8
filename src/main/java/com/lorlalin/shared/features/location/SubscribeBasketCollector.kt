/*
 * Forwards each emitted value to MapViewModel.applyResult; a value that is not a Result fails the
 * cast with ClassCastException.
 */
package com.lorlalin.shared.features.location

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class SubscribeBasketCollector<T>(private val viewModel: MapViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result<*>)
    }
}
