/*
 * Forwards every current-brand result, of any kind, unchanged to the view model's applyResult.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class LoadCurrentBrandCollector(
    private val model: CheckoutViewModel
) : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        model.applyResult(value)
    }
}
