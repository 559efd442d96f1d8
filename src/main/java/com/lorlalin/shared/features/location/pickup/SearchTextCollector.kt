/*
 * Collector that hands each emitted result straight to the view model's applyResult, loading
 * states included.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class SearchTextCollector(private val model: LocationSelectViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(result: Result2<*>) {
        model.applyResult(result)
    }
}
