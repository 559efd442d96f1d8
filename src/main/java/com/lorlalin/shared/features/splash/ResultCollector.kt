package com.lorlalin.shared.features.splash

import kotlinx.coroutines.flow.FlowCollector
import app.logging.Logger
import app.api2.Result2

class ResultCollector<T>(private val viewModel: SplashViewModel) : FlowCollector<T> {

    // This method is called to collect values from the flow
    override suspend fun emit(value: T) {
        // Every emitted value must be a Result2, or this cast throws.
        val data = value as Result2<*>
        viewModel.applyResult(data)
        Logger.forest.log("$data")
    }
}
