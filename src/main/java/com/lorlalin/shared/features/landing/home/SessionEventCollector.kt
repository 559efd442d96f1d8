/*
 * Sends every emitted Result2 on to the view model's applyResult as it arrives.
 */
package com.lorlalin.shared.features.landing.home

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class SessionEventCollector(private val viewModel: HomeViewModel) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
