/*
 * Forwards each value that a loading flow emits to the view model's applyResult, in emission
 * order.
 */
package com.lorlalin.shared.features.payments

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

/**
 * Passes each emitted result to the view model.
 */
internal class LoadPaymentMethodsCollector1<T>(
    private val viewModel: PaymentMethodsViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only Result itself is checked at run time; its type argument is erased.
        @Suppress("UNCHECKED_CAST")
        val result = value as Result<PaymentMethodsViewModel.PaymentMethodsLoadedResult>
        viewModel.applyResult(result)
    }
}
