/*
 * Describes one payment method's view state. Unset fields stay null, or false for
 * hasNoValidPaymentToPay.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.data.ui.PaymentMethod

data class PaymentMethodViewState(
    val paymentMethod: PaymentMethod? = null,
    val isCurrentBalanceIsNotEnough: Boolean? = null,
    val isListEmpty: Boolean? = null,
    val hasNoValidPaymentToPay: Boolean = false
)
