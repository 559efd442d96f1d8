/*
 * Forwards every value the flow emits to the model's applyResult, casting each one to Result2
 * first.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class AvailableOrderTimeCollector<T>(private val model: CheckoutViewModel) : FlowCollector<T> {
    
    override suspend fun emit(value: T) {
        model.applyResult(value as Result2<*>)
    }
}
