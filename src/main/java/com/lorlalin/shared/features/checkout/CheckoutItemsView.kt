/*
 * Declares the contract for a checkout item list that renders CheckoutOrderItem state and reports
 * per-item clicks, edits, removals and check changes to a listener.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import app.viewmodel.StateRenderer

interface CheckoutItemsView : StateRenderer<CheckoutOrderItem> {
    interface CheckoutListener {
        fun onItemClicked(orderItem: OrderItem)
        fun onItemEdited(orderItem: OrderItem)
        fun onItemRemoved(orderItem: OrderItem)
        fun onItemChecked(orderItem: OrderItem, isChecked: Boolean)
    }

    fun setListener(listener: CheckoutListener?)

    fun refresh()
}
