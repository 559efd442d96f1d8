/*
 * Finds the first selected payment of type GooglePay after toCalcUnits, scales its paidAmount by
 * 1000000 and rounds it to a Long.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.payments.toCalcUnits
import com.lorlalin.shared.data.network.model.PaymentMethodType
import java.lang.Math

internal class ExternalPayGooglePayAmount(private val model: CheckoutViewModel) : Function0<Any?> {
    
    override fun invoke(): Any? {
        // Example: a paidAmount of 12.5 gives 12500000.0, rounded to 12500000; with no GooglePay
        // entry or a null amount the result is 0.
        val totalUSDGooglePay = model.selectedPayments
            .toCalcUnits()
            .find { it.paymentMethod.paymentMethodType == PaymentMethodType.GooglePay }
            ?.paidAmount
            ?.times(1000000)
        return Math.round(totalUSDGooglePay ?: 0.0)
    }
}
