/*
 * Forwards each value a flow emits to the view model's applyResult, casting it to Result2 first.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class PermissionCheckedCollector<T>(private val viewModel: LocationDeliveryViewModel) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
