/*
 * Defines the checkout item list as a view-model contract: a state with a title, a loading flag
 * and CheckoutOrderItem rows, and the per-row events the view sends back, with refresh and
 * navigateToItem as direct calls.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import app.viewmodel.ViewModelContract

interface CheckoutOrderItemListContract :
    ViewModelContract<CheckoutOrderItemListContract.CheckoutOrderItemList, CheckoutOrderItemListContract.CheckoutOrderItemEvent> {

    fun refresh()
    fun navigateToItem(orderItem: OrderItem)

    /**
     * Each event names its row by OrderItem, not by position; RedeemPointsStateChangedEvent also
     * carries the new redeem flag.
     */
    sealed class CheckoutOrderItemEvent {
        data class CustomizeItemClickedEvent(val orderItem: OrderItem) : CheckoutOrderItemEvent()
        data class RemoveItemClickedEvent(val orderItem: OrderItem) : CheckoutOrderItemEvent()
        data class RedeemPointsStateChangedEvent(
            val orderItem: OrderItem,
            val redeemPoints: Boolean
        ) : CheckoutOrderItemEvent()

        data class ReorderCheckItemClickedEvent(val orderItem: OrderItem) :
            CheckoutOrderItemEvent()
    }

    data class CheckoutOrderItemList(
        val title: String,
        val isLoading: Boolean,
        val items: List<CheckoutOrderItem>
    )
}
