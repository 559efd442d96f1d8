/*
 * Passes each Result2 it receives, unchanged, to the view model; CustomerLoader uses it for the
 * cached customer.
 */
package com.lorlalin.shared.features.order.details

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class CustomerCollector<T>(private val model: MenuItemDetailsViewModel) : FlowCollector<Result2<T>> {
    override suspend fun emit(value: Result2<T>) {
        model.applyResult(value)
    }
}
