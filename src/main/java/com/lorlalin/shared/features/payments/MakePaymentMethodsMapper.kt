/*
 * Maps a brand's available payments result to a loaded result, keeping the methods that fit the
 * supported payment types of the make-payment flow data.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandResult

/**
 * Map result (list of payment methods) to a loaded result (list filtered on flowData).
 */
internal class MakePaymentMethodsMapper(
    private val viewModel: PaymentMethodsViewModel,
    private val flowData: PaymentMethodFlowData
) : (GetAvailablePaymentsForBrandResult) -> PaymentMethodsViewModel.PaymentMethodsLoadedResult {
    override fun invoke(it: GetAvailablePaymentsForBrandResult): PaymentMethodsViewModel.PaymentMethodsLoadedResult {
        // Casting fails with ClassCastException if flowData is any other flow variant.
        val types = (flowData as PaymentMethodFlowData.MakePaymentFlowData).supportedPaymentTypes
        // Uses the same filterPaymentMethods helper as the other mappers.
        val paymentMethods =
            PaymentMethodsViewModel.filterPaymentMethods(it.paymentMethods, types)
        return PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods)
    }
}
