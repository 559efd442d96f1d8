/*
 * Passes every emitted result, Loading included, to the model's applyResult unchanged, with no
 * state handling of its own.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

internal class ShowReceiptCollector(private val model: OrderHistoryStoreViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        when (value) {
            else -> model.applyResult(value)
        }
    }
}
