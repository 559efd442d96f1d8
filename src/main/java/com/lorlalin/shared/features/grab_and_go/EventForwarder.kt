/*
 * Passes every value from a flow of Result2 values, whether success or not, straight to the view
 * model's applyResult.
 */
package com.lorlalin.shared.features.grab_and_go

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class EventForwarder(
    private val viewModel: GrabAndGoViewModel
): FlowCollector<Result2<Any>> {
    override suspend fun emit(value: Result2<Any>) {
        viewModel.applyResult(value)
    }
}
