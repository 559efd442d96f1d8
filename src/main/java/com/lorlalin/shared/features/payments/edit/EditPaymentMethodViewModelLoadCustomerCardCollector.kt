/*
 * Flow collector that forwards each emitted Result2, in emission order, to
 * EditPaymentMethodViewModel.applyResult, suspending until that call finishes.
 */
package com.lorlalin.shared.features.payments.edit

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector

class EditPaymentMethodViewModelLoadCustomerCardCollector(private val viewModel: EditPaymentMethodViewModel)
    : FlowCollector<Result2<*>> {
    override suspend fun emit(value: Result2<*>) {
        viewModel.applyResult(value)
    }
}
