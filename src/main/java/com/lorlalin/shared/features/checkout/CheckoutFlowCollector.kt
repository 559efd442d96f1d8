/*
 * Casts each emitted value to Result2 and passes it to model.applyResult; any other value type
 * throws ClassCastException.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class CheckoutFlowCollector<T>(
    private val model: CheckoutViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val emittedVal = value as Result2<*>
        model.applyResult(emittedVal)
    }
}
