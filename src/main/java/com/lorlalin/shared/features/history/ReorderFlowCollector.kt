/*
 * Feeds every result emitted by a reorder flow straight into the view model's applyResult, in
 * emission order.
 */
package com.lorlalin.shared.features.history

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class ReorderFlowCollector(private val viewModel: OrderHistoryStoreViewModel) :
    FlowCollector<Result2<OrderHistoryStoreViewModel.HistoryResult>> {
    override suspend fun emit(value: Result2<OrderHistoryStoreViewModel.HistoryResult>) {
        viewModel.applyResult(value)
    }
}
