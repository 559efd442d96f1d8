package com.lorlalin.shared.features.location.time_slot

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that forwards each collected [Result2] to the view model.
 */
class ViewModelCollector<T>(private val viewModel: SelectDeliveryTimeSlotViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a Result2 throws ClassCastException here, ending collection.
        val result = value as Result2<*>
        viewModel.applyResult(result)
    }
}
