package com.lorlalin.shared.features.brands

import kotlinx.coroutines.flow.FlowCollector
import com.lorlalin.shared.features.checkout.dialogs.Result

/**
 * Passes every result unchanged to the view model for mapping.
 */
class ResultRelay(val viewModel: BrandListViewModel2) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        viewModel.tryResult(value)
    }
}
