/*
 * Ends amount editing by setting isEditing to false on the view model's current state, ignoring
 * p1.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

internal class RedeemAmountActionDoneUpdate(private val model: CheckoutViewModel) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState = model.getOrCreateViewState().copy(paymentState = model.getOrCreateViewState().paymentState.copy(isEditing = false))
}
