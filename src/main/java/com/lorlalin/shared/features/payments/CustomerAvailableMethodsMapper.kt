/*
 * Turns the customer-available payment methods result into a loaded result for the payment methods
 * view model, keeping only methods that match the types carried by the flow data.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase

/**
 * Map result (list of payment methods) to a loaded result (list filtered on flowData).
 */
internal class CustomerAvailableMethodsMapper(
    private val viewModel: PaymentMethodsViewModel,
    private val flowData: PaymentMethodFlowData
) : (GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult) -> PaymentMethodsViewModel.PaymentMethodsLoadedResult {
    override fun invoke(it: GetCustomerAvailablePaymentMethodsUseCase.GetCustomerAvailablePaymentMethodsResult): PaymentMethodsViewModel.PaymentMethodsLoadedResult {
        // Throws ClassCastException unless flowData is SelectAvailablePaymentMethod, so this
        // mapper only suits that flow.
        val types =
            (flowData as PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod).types
        val paymentMethods =
            PaymentMethodsViewModel.filterPaymentMethods(it.paymentMethods, types)
        return PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods)
    }
}
