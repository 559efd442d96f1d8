/*
 * Casts each filter value from the flow to Result2 and applies it to the view model.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class OrderHistoryFilterCollector<T>(
    private val model: OrderHistoryStoreViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        model.applyResult(value as Result2<*>)
    }

}
