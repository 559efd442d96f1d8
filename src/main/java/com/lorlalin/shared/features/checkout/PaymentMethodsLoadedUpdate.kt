/*
 * Puts a prepared summary and payment method state, a newly built loyalty redemption state, and
 * refreshed ordered-items fields into the incoming state.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.util.unboxOrZero

internal class PaymentMethodsLoadedUpdate(
    private val model: CheckoutViewModel,
    private val state: CheckoutState,
    private val summaryState: CheckoutState.PaymentSummaryState,
    private val paymentMethodsState: CheckoutState.PaymentMethodState
) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState {
        val paymentState = model.buildPaymentState()
        // Ordered items are copied from the captured state rather than p1. Redeem selections are
        // cleared, and the order type is null when no order summary flow data exists.
        return p1.copy(
            orderedItemsState =
                state.orderedItemsState.copy(
                    redeemItemIds = emptySet(),
                    orderType = model.orderSummaryFlowData?.orderType,
                    availableLoyaltyPoints = model.paymentsManager.remainingBalance.unboxOrZero()
                ),
            summary = summaryState,
            paymentMethodState = paymentMethodsState,
            loyaltyRedemptionState = paymentState
        )
    }
}
