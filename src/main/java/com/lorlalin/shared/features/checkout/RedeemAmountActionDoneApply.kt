/*
 * Reducer that ignores the incoming state and returns whatever the view model produces when the
 * amount is applied to the given payment method.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.data.ui.PaymentMethod

internal class RedeemAmountActionDoneApply(
    private val model: CheckoutViewModel,
    private val method: PaymentMethod,
    private val amount: Double
) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState {
        return model.applyPaymentAmount(method, amount)
    }
}
