/*
 * Passes every value emitted by a Result2 flow straight to the view model's applyResult.
 */
package com.lorlalin.shared.features.cutlery

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ResultCollector(
    private val viewModel: CutleryListViewModel
) : FlowCollector<Result2<Any?>> {
    override suspend fun emit(
        value: Result2<Any?>,
    ) {
        // Called once per emission, in the order the flow emits values.
        viewModel.applyResult(value)
    }
}
