/*
 * Relays every emitted value to the view model's applyResult as is, failures included.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every collected result to the view model.
 */
internal class StateForwardCollector<T>(private val viewModel: MenuItemDetailsViewModel) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast only sets the static type, so nothing is filtered here.
        val res = (value as Result2<MenuItemDetailsStore.State?>)
        viewModel.applyResult(res)
    }
}
