/*
 * Contract for the order items section. State holds visibility, the items and whether they can be
 * modified, and two payload-free events cover toggling and modifying.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import app.viewmodel.ViewModelContract

interface OrderItemsView : ViewModelContract<OrderItemsView.State, OrderItemsView.OrderItemsEvent> {
    data class State (
        val isVisible: Boolean,
        val items: List<OrderItem>,
        val canModify: Boolean
    )

    sealed class OrderItemsEvent {
        object ToggleItemsEvent: OrderItemsEvent()
        object ModifyItemsEvent: OrderItemsEvent()
    }
}
