/*
 * Calling this object hands the whole row data to the adapter listener's onOrderClick, reading the
 * listener at call time and skipping it when null.
 */
package com.lorlalin.shared.features.history

import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView

internal class BindOrderClick(private val adapter: OrderHistoryAdapter, private val data: OrderHistoryMviView.OrderHistoryUi) : () -> Unit {
    override fun invoke(): Unit {
        adapter.listener?.onOrderClick(data)
    }
}
