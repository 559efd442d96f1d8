/*
 * Lets a collector that accepts only Success values sit on a flow of any Result2 values.
 */
package com.lorlalin.shared.features.landing.home.campus

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the successful results, unchanged.
internal class SuccessFilterCollector<T>(
    private val downstream: FlowCollector<Result2.Success<T>>,
) : FlowCollector<Result2<T>> {
    override suspend fun emit(value: Result2<T>) {
        // Other Result2 cases return without calling downstream, so they are dropped silently and
        // collection continues.
        if (value is Result2.Success) {
            downstream.emit(value)
        }
    }
}
