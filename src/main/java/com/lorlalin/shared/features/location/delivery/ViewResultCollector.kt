/*
 * Casts every emitted value to Result2 and passes it unfiltered to applyResult; a value of any
 * other type throws ClassCastException.
 */
package com.lorlalin.shared.features.location.delivery

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

@Suppress("FunctionName")
class ViewResultCollector<T>(private val viewModel: LocationDeliveryViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        viewModel.applyResult(result)
    }
}
