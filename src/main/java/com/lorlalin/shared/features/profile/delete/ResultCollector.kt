/*
 * Forwards each value from the use-case flow to the view model's applyResult. The cast checks only
 * that the value is a Result, so any other value throws ClassCastException here.
 */
package com.lorlalin.shared.features.profile.delete

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class ResultCollector<T : Any>(private val viewModel: DeleteProfileViewModel) :
        FlowCollector<T> {

    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result<DeleteProfileUseCase.DeleteProfileResult>)
    }
}
