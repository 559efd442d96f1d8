/*
 * Passes each Result2 emitted while loading item detail on to the view model's applyResult.
 */
package com.lorlalin.shared.features.inbox

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ItemDetailCollector(
    private val viewModel: InboxListViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(result: Result2<*>) {
        viewModel.applyResult(result)
    }
}
