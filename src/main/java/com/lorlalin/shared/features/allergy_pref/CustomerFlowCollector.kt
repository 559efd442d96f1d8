/*
 * Forwards every Result2 from the customer load flow, loading, success or error, unchanged to the
 * view model's applyResult.
 */
package com.lorlalin.shared.features.allergy_pref

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class CustomerFlowCollector<T>(val viewModel: AllergyViewModel) :
    FlowCollector<Result2<T>> {
    override suspend fun emit(value: Result2<T>) {
        viewModel.applyResult(value)
    }
}
