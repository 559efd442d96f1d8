package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.ui.PaymentMethod

/**
 * Filter out payment methods based on the flow data.
 */
internal class MakePaymentMethodFilter(private val flowData: PaymentMethodFlowData) :
    (PaymentMethod) -> Boolean {
    override fun invoke(it: PaymentMethod): Boolean {
        // Throws on other flows; empty supportedPaymentTypes rejects every method, since any() is
        // false.
        val types = (flowData as PaymentMethodFlowData.MakePaymentFlowData).supportedPaymentTypes
        return types.any { type -> type.isApplied(it) }
    }
}
