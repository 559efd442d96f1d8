/*
 * Flow collector that forwards every emitted result, of any payload type, to the view model's
 * applyResult.
 */
package com.lorlalin.shared.features.location.pickup

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

private class PermissionCheckedCollector(private val model: LocationSelectViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(result: Result2<*>) {
        model.applyResult(result)
    }
}
