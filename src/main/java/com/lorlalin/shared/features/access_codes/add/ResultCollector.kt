package com.lorlalin.shared.features.access_codes.add

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

// Forwards every result emitted by the use case flow to the view model.
internal class ResultCollector<T : Any?>(
    private val viewModel: AddAccessCodeViewModel
):
    FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Throws ClassCastException if the flow emits anything that is not a Result2.
        viewModel.applyResult(value as Result2<*>)
    }
}
