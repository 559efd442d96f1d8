/*
 * Passes each emitted value to applyResult after casting it to Result2, without filtering, so a
 * value of any other type throws.
 */
package com.lorlalin.shared.features.location.delivery

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

@Suppress("FunctionName")
class ViewStateCollector<T>(private val viewModel: LocationDeliveryViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        viewModel.applyResult(result)
    }
}
