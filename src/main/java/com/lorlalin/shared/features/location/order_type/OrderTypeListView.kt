/*
 * Contract for a list widget that shows order-type rows, lets callers relabel single rows and
 * reports the row the user picks.
 */
package com.lorlalin.shared.features.location.order_type

interface OrderTypeListView {
    fun setOrderTypes(items: List<OrderTypeSelection>)
    fun setOrderTypeTitle(orderType: OrderTypeSelection, title: String)
    fun setOrderTypeDescription(orderType: OrderTypeSelection, description: String)
    fun setOnOrderTypeSelectedListener(onSelected: (OrderTypeSelection) -> Unit)
}
