/*
 * Maps the available payment methods result to a loaded result, keeping only methods that match
 * the types in the restaurant-selection flow data.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase

/**
 * Map result (list of payment methods) to a loaded result (list filtered on flowData).
 */
internal class RestaurantMethodsMapper(
    private val viewModel: PaymentMethodsViewModel,
    private val flowData: PaymentMethodFlowData
) : (GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsResult) -> PaymentMethodsViewModel.PaymentMethodsLoadedResult {
    override fun invoke(it: GetAvailablePaymentMethodsUseCase.GetAvailablePaymentMethodsResult): PaymentMethodsViewModel.PaymentMethodsLoadedResult {
        // flowData must be SelectPaymentMethodForRestaurant; any other variant throws
        // ClassCastException.
        val types =
            (flowData as PaymentMethodFlowData.SelectPaymentMethod.SelectPaymentMethodForRestaurant).types
        // Filtering goes through the view model's filterPaymentMethods with those types.
        val paymentMethods =
            PaymentMethodsViewModel.filterPaymentMethods(it.paymentMethods, types)
        return PaymentMethodsViewModel.PaymentMethodsLoadedResult(paymentMethods)
    }
}
