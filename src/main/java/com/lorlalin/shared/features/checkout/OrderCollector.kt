/*
 * Forwards each emitted value to the model's applyResult after casting it to Result2, which throws
 * for any other type.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class OrderCollector<T>(private val model: CheckoutViewModel) : FlowCollector<T> {
    
    override suspend fun emit(value: T) {
        model.applyResult(value as Result2<*>)
    }
}
