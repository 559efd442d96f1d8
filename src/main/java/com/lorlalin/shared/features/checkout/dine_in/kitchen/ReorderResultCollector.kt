package com.lorlalin.shared.features.checkout.dine_in.kitchen

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/**
 * A [FlowCollector] that passes each collected [Result2] to the [SendToKitchenViewModel].
 */
class ReorderResultCollector<T>(
    private val viewModel: SendToKitchenViewModel,
) : FlowCollector<T> {
    /**
     * The cast throws ClassCastException if the flow emits anything other than a Result2.
     */
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
