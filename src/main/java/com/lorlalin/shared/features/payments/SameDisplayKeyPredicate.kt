/*
 * Matches a calculated payment unit whose payment method has the same display key as the given
 * method, compared with equals.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.PaymentMethod

internal class SameDisplayKeyPredicate(
    private val paymentMethod: PaymentMethod
) : (PaymentsManager.CalcPaymentUnit) -> Boolean {
    override fun invoke(unit: PaymentsManager.CalcPaymentUnit): Boolean =
        paymentMethod.displayKey == unit.paymentMethod.displayKey
}
