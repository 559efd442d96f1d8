/*
 * Reducer for the pay-with-the-app checkbox. It swaps in the adjusted payments, rebuilds the
 * summary and loyalty redemption state through the view model, and then recalculates the whole
 * state.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

internal class PayWithTheAppClickedUpdate(
    private val viewState: CheckoutState,
    private val paymentMethodState: CheckoutState.PaymentMethodState,
    private val adjustedPayments: List<CheckoutState.PaymentMethodState.Payment>,
    private val isChecked: Boolean,
    private val model: CheckoutViewModel
) : Function1<CheckoutState, CheckoutState> {
    /**
     * Works from the captured viewState, not p1, and the summary is built from that captured state
     * before the new payment method state is put in place.
     */
    override fun invoke(p1: CheckoutState): CheckoutState {
        val checkboxAdjustedPaymentsState =
            paymentMethodState.copy(
                payments = adjustedPayments,
                isPayWithTheApp = isChecked
            )
        val summaryState = model.buildSummaryState(viewState, model.tableOrder)
        val paymentState = model.buildPaymentState()

        val stateToCalculate =
            viewState.copy(
                paymentMethodState = checkboxAdjustedPaymentsState,
                summary = summaryState,
                loyaltyRedemptionState = paymentState
            )
        return stateToCalculate.calculate()
    }
}
