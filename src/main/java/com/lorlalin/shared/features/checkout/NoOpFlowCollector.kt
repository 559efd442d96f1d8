/*
 * Accepts every Result2 emission and discards it, doing nothing else.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

object NoOpFlowCollector : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) = Unit
}
