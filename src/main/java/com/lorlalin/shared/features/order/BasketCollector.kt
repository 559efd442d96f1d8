/*
 * Forwards each basket result emitted by a flow straight to the view model's applyResult.
 */
package com.lorlalin.shared.features.order

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class BasketCollector(
    private val viewModel: MenuItemListViewModel2,
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
