/*
 * Applies each emitted result to the model, then runs onSuccess only when that result is a
 * Result2.Success.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class ClearBasketCollector<T>(private val model: CheckoutViewModel, private val onSuccess: () -> Unit) : FlowCollector<T> {
    
    override suspend fun emit(value: T) {
        val result = value as Result2<*>
        // State is updated before the callback runs, and error results are applied without calling
        // it.
        model.applyResult(result)
        if (result is Result2.Success) onSuccess()
    }
}
