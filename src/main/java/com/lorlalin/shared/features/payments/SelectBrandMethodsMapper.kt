/*
 * Maps a brand's available payments result to a loaded result for the view model, keeping methods
 * that match the brand-selection flow data's types.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandResult

/**
 * Map result (list of payment methods) to a loaded result (list filtered on flowData).
 */
internal class SelectBrandMethodsMapper(
    private val viewModel: PaymentMethodsViewModel,
    private val flowData: PaymentMethodFlowData
) : (GetAvailablePaymentsForBrandResult) -> PaymentMethodsViewModel.PaymentMethodsLoadedResult {
    override fun invoke(it: GetAvailablePaymentsForBrandResult): PaymentMethodsViewModel.PaymentMethodsLoadedResult {
        // Throws ClassCastException unless flowData is SelectBrandPaymentMethod.
        val types =
            (flowData as PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod).types
        // Filtering goes through the view model's filterPaymentMethods.
        val paymentMethods =
            PaymentMethodsViewModel.filterPaymentMethods(it.paymentMethods, types)
        return PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods)
    }
}
