/*
 * Declares a view-model contract for an order-type toggle whose events derive from an abstract
 * base.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import app.viewmodel.ViewModelContract

interface OrderTypeToggleView : ViewModelContract<OrderTypeToggleView.ViewState, OrderTypeToggleView.OrderTypeToggleEvent> {
    /**
     * Hidden by default, so only orderType must be given.
     */
    data class ViewState(val isVisible: Boolean = false, val orderType: OrderType)

    abstract class OrderTypeToggleEvent
}
