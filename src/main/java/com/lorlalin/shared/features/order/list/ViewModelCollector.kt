package com.lorlalin.shared.features.order.list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

/**
 * Forwards each emitted result to the view model.
 */
internal class ViewModelCollector(private val viewModel: MenuItemListViewModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Only the Result class is checked; its type argument is erased at runtime.
        viewModel.applyResult(value as Result<Any?>)
    }
}
