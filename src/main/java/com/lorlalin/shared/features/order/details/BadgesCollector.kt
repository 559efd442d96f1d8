/*
 * Forwards each Result2 the flow emits, success or failure alike, to the view model's applyResult.
 */
package com.lorlalin.shared.features.order.details

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class BadgesCollector<T>(private val model: MenuItemDetailsViewModel) : FlowCollector<Result2<T>> {
    override suspend fun emit(value: Result2<T>) {
        model.applyResult(value)
    }
}
