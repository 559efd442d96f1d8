/*
 * Hands each result of the current-brand reload flow straight to the view model's applyResult.
 */
package com.lorlalin.shared.features.brands

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class DetailResultRelay(val viewModel: BrandListViewModel2) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        viewModel.applyResult(value)
    }
}
