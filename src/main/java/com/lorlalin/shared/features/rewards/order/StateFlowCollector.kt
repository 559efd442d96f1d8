/*
 * Hands each emitted value to OrderOffersViewModel.applyResult, casting it to Result2; other types
 * throw ClassCastException.
 */
package com.lorlalin.shared.features.rewards.order

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class StateFlowCollector<T>(private val collector: OrderOffersViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.applyResult(value as Result2<*>)
    }
}
