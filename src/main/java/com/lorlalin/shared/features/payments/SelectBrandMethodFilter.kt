/*
 * Keeps a payment method when any type in the brand-selection flow data applies to it.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.ui.PaymentMethod

/**
 * Filter out payment methods based on the flow data.
 */
internal class SelectBrandMethodFilter(private val flowData: PaymentMethodFlowData) :
    (PaymentMethod) -> Boolean {
    override fun invoke(it: PaymentMethod): Boolean {
        val types = (flowData as PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod).types
        // An empty types list rejects every method.
        return types.any { type -> type.isApplied(it) }
    }
}
