/*
 * Passes each Result2 from the customer update to applyResult unchanged, including Loading and
 * Error.
 */
package com.lorlalin.shared.features.registration.signup

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class SignUpResultCollector<T>(
    private val viewModel: SignUpViewModel
) : FlowCollector<Result2<T>> {
    override suspend fun emit(result: Result2<T>) = viewModel.applyResult(result)
}
