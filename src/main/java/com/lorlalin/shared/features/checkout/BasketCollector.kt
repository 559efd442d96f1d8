/*
 * Hands each emitted Result2 to the view model's applyResult first, then invokes onSuccess only
 * when that result is a Success.
 */
package com.lorlalin.shared.features.checkout

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class BasketCollector(
    private val viewModel: CheckoutViewModel,
    private val onSuccess: () -> Unit
) : FlowCollector<Result2<*>> {

    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
        if (value is Result2.Success) {
            onSuccess.invoke()
        }
    }
}
