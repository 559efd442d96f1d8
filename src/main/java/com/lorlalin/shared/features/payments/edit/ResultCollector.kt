/*
 * Forwards each value a use-case flow emits to the view model's applyResult, cast to Result2.
 */
package com.lorlalin.shared.features.payments.edit

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ResultCollector<T>(private val viewModel: EditPaymentMethodViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        viewModel.applyResult(value as Result2<*>)
    }
}
