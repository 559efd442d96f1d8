/*
 * Calling this object passes the row's restaurant id, order id and order type to the adapter
 * listener's onCheckIn, or does nothing when the listener is null.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView

internal class BindCheckIn(private val adapter: OrderHistoryAdapter, private val data: OrderHistoryMviView.OrderHistoryUi) : () -> Unit {
    override fun invoke(): Unit {
        adapter.listener?.onCheckIn(data.restaurantId, data.id, data.orderType)
    }
}
