/*
 * Passes each Result2 from the observable customer flow straight to the view model's applyResult.
 */
package com.lorlalin.shared.features.inbox

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ObservableCustomerCollector(
    private val viewModel: InboxListViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
