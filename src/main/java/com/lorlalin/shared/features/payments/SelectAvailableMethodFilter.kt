package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.ui.PaymentMethod

/**
 * Filter out payment methods based on the flow data.
 */
internal class SelectAvailableMethodFilter(private val flowData: PaymentMethodFlowData) :
    (PaymentMethod) -> Boolean {
    override fun invoke(m: PaymentMethod): Boolean {
        // Throws on other flows; an empty types list rejects every method, since any() is false.
        val types = (flowData as PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod).types
        return types.any { it.isApplied(m) }
    }
}
