/*
 * Forwards each flow emission to the view model's applyResult as a Result, with no mapping.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.api2.Result2 as Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for receipt model updates.
 */
internal class ReceiptModelCollectorAlt<T>(private val model: OrderReceiptViewModel) : FlowCollector<T> {

    override suspend fun emit(result: T) {

        // A value that is not a Result throws ClassCastException here; any Result is passed on
        // unchanged.
        model.applyResult(result as Result<*>)
    }
}
