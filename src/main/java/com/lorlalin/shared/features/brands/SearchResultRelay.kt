/*
 * Forwards each result of the brand-selection flow, unchanged, to the view model's applyResult.
 */
package com.lorlalin.shared.features.brands

import app.api2.Result2 as Result

class SearchResultRelay(val viewModel: BrandListViewModel2) : kotlinx.coroutines.flow.FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        viewModel.applyResult(value)
    }
}
