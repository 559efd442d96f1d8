package com.lorlalin.shared.features.order.list

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

/**
 * Forwards each emitted result to the view model.
 */
internal class MenusCollector(private val viewModel: MenuItemListViewModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Unchecked cast: a value that is not a Result throws ClassCastException here.
        viewModel.applyResult(value as Result<Any?>)
    }
}
