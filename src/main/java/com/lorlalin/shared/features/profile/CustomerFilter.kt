/*
 * Wraps another collector and passes on only Result2.Success items; errors, loading results and
 * any other values are dropped without notice.
 */
package com.lorlalin.shared.features.profile

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class CustomerFilter<T> internal constructor(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is Result2.Success<*>) {
            val typeCastedResult = value as Result2.Success<*>
            downstream.emit(typeCastedResult as T)
        }
    }
}
