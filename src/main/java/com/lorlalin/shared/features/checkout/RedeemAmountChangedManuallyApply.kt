/*
 * Reducer that discards p1 and returns the state the view model builds after applying the given
 * amount to the payment method.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.data.ui.PaymentMethod

internal class RedeemAmountChangedManuallyApply(
    private val model: CheckoutViewModel,
    private val method: PaymentMethod,
    private val amount: Double
) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState =
        model.applyPaymentAmount(method, amount)
}
