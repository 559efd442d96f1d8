/*
 * Turns a payments lookup into a view-model result that remembers which payment method was just
 * added. Successful results are rewrapped with the added type and last four digits. All other
 * values reach the view model unchanged.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandResult
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class PaymentMethodAddedCollector(
    private val viewModel: GrabAndGoViewModel,
    private val paymentMethodType: AddPaymentMethodType,
    private val last4digits: String?
): FlowCollector<Result2<Any>> {

    override suspend fun emit(value: Result2<Any>) {
        if (value is Result2.Success<*>) {
            // The unchecked cast throws ClassCastException if a success carries anything other
            // than GetAvailablePaymentsForBrandResult.
            val data = (value.data as GetAvailablePaymentsForBrandResult).paymentMethods
            viewModel.applyResult(
                Result2.Success(
                    GrabAndGoViewModel.OnPaymentsAddedResult(
                    payments = data,
                    type = paymentMethodType,
                    last4digits = last4digits
                ))
            )
        } else {
            // Non-success values are forwarded as they are, without the added-method details.
            viewModel.applyResult(value)
        }
    }
}
