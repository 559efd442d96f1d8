/*
 * Holds the use case's output: the filtered payment methods and the method chosen by default, if
 * any.
 */
package com.lorlalin.shared.features.grab_and_go.select_payment

import com.lorlalin.shared.data.ui.PaymentMethod

data class GetAvailablePaymentsForBrandResult(
    val paymentMethods: List<PaymentMethod>,
    val selectedPaymentMethod: PaymentMethod?,

    )
