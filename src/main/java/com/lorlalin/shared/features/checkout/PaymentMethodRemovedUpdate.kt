/*
 * Reducer that stores newPayments, recalculated by the view model against the current order, as
 * the payment list.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

internal class PaymentMethodRemovedUpdate(
    private val paymentMethodState: CheckoutState.PaymentMethodState,
    private val model: CheckoutViewModel,
    private val newPayments: ArrayList<CheckoutState.PaymentMethodState.Payment>
) : Function1<CheckoutState, CheckoutState> {
    /**
     * The copy is made onto the incoming p1, but the other payment method fields come from the
     * captured paymentMethodState.
     */
    override fun invoke(p1: CheckoutState): CheckoutState =
        p1.copy(paymentMethodState =
            paymentMethodState.copy(
                payments = model.calculatePayments(model.orderUseCase(), newPayments, true)
            )
        )
}
