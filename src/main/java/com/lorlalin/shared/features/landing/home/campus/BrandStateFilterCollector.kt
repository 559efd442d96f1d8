package com.lorlalin.shared.features.landing.home.campus

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

// Passes only successful results on to the downstream collector.
private class BrandStateFilterCollector<T>(
    private val downstream: FlowCollector<Result.Success<T>>
): FlowCollector<Result<T>> {
    override suspend fun emit(value: Result<T>) {
        // Error and Loading values are dropped, so downstream never sees them.
        if (value is Result.Success) {
            downstream.emit(value)
        }
    }
}
