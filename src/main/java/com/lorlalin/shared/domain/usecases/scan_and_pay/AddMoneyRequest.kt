/*
 * Carries the inputs for adding money to a card: card id, amount, payment method and payment unit.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod

data class AddMoneyRequest(
    val cardId: Int,
    val amount: Double,
    val method: PaymentMethod,
    val paymentUnit: PaymentData.PaymentUnit,
)
