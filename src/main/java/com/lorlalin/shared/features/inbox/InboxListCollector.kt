/*
 * Forwards every Result2 emitted by a collected flow to the view model's applyResult.
 */
package com.lorlalin.shared.features.inbox

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class InboxListCollector(
    private val viewModel: InboxListViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(result: Result2<*>) {
        viewModel.applyResult(result)
    }
}
