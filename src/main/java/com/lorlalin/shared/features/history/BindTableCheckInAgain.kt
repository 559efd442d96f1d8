/*
 * This does the same as BindTableCheckIn: it calls onTableCheckIn with the restaurant id, order
 * id, order type and the name, or "" when the name is null, and it does nothing when the listener
 * is null.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView

internal class BindTableCheckInAgain(private val adapter: OrderHistoryAdapter, private val data: OrderHistoryMviView.OrderHistoryUi) : () -> Unit {
    override fun invoke(): Unit {
        adapter.listener?.onTableCheckIn(
                data.restaurantId,
                data.id,
                data.orderType,
                data.restaurantName ?: ""
        )
    }
}
