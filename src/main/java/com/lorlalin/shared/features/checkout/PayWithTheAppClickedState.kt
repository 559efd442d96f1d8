/*
 * Reducer that sets the pay-with-the-app flag inside a payment method state captured at
 * construction.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

internal class PayWithTheAppClickedState(
    private val viewState: CheckoutState,
    private val paymentMethodState: CheckoutState.PaymentMethodState,
    private val isChecked: Boolean
) : Function1<CheckoutState, CheckoutState> {
    /**
     * The incoming p1 is ignored, and the result is rebuilt from the captured viewState and
     * paymentMethodState.
     */
    override fun invoke(p1: CheckoutState): CheckoutState =
        viewState.copy(
            paymentMethodState =
                paymentMethodState.copy(
                    isPayWithTheApp = isChecked
                )
        )
}
