/*
 * Declares a view-model contract for choosing an order type: its state holds visibility, the
 * current choice and the allowed types, and its event carries the picked type.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import app.viewmodel.ViewModelContract

interface OrderTypeSelectionView : ViewModelContract<OrderTypeSelectionView.ViewState, OrderTypeSelectionView.OrderTypeSelectionEvent> {

    sealed class OrderTypeSelectionEvent {
        data class OnOrderTypeSelectedEvent(val orderType: OrderType) : OrderTypeSelectionEvent()
    }

    data class ViewState(
        val isVisible: Boolean,
        val selectedOrderType: OrderType,
        val supportedOrderTypes: List<OrderType>
    )
}
