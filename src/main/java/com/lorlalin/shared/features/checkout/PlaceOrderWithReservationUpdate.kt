/*
 * Reducer that replaces the time state with one derived from the given table order, starting from
 * the view model's current state rather than p1.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.data.ui.TableOrder

internal class PlaceOrderWithReservationUpdate(
    private val model: CheckoutViewModel,
    private val order: TableOrder
) : Function1<CheckoutState, CheckoutState> {
    override fun invoke(p1: CheckoutState): CheckoutState {
        return model.getOrCreateViewState().copy(timeState = model.getOrderTimeViewState(order))
    }
}
