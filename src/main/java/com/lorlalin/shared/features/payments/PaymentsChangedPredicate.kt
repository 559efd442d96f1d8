/*
 * Tells whether a calculated payment unit clashes with a given payment method under stacking
 * rules: when either side is one-per-program, methods in the same program clash, and when either
 * side is one-per-plan, methods on the same plan clash.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.network.model.StackableType
import com.lorlalin.shared.data.ui.PaymentMethod

internal class PaymentsChangedPredicate(
    private val paymentMethod: PaymentMethod
) : (PaymentsManager.CalcPaymentUnit) -> Boolean {
    override fun invoke(unit: PaymentsManager.CalcPaymentUnit): Boolean {
        val unitMethod = unit.paymentMethod
        if (unitMethod.stackableType == StackableType.OnePerProgram ||
            paymentMethod.stackableType == StackableType.OnePerProgram
        ) {
            // Example: unit programId P1 and method programId P1 give true; a null unit programId
            // never matches, even against another null.
            if (unitMethod.plan?.programId != null &&
                paymentMethod.plan?.programId == unitMethod.plan?.programId
            ) {
                return true
            }
        }
        if (unitMethod.stackableType == StackableType.OnePerPlan ||
            paymentMethod.stackableType == StackableType.OnePerPlan
        ) {
            if (unitMethod.plan?.id != null && paymentMethod.plan?.id == unitMethod.plan?.id) {
                return true
            }
        }
        return false
    }
}
