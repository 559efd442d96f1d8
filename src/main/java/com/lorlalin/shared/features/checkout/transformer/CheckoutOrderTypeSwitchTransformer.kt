/*
 * Builds the order-type selector view state from the checkout state and turns a user selection
 * into an OnOrderTypeChangedEvent. The supported types come from the location's supported order
 * flows, or default to take-out and delivery. Delivery is then removed when settings disable it. A
 * null state gives a fixed take-out selection offering both types.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.OrderTypeSelectionView

class CheckoutOrderTypeSwitchTransformer(private val settings: AppSettings) {

    val stateToView = { checkoutState: CheckoutState? ->
        checkoutState?.let {
            val availableOrderTypes: MutableList<OrderType> = mutableListOf()
            // If the location state or the location is missing, the default take-out and delivery
            // list is used.
            val locationAvailableOrderTypes = checkoutState.locationState?.location?.getSupportedOrderFlows()
                ?: listOf(OrderType.TakeOutOrder, OrderType.DeliveryOrder)

            availableOrderTypes.addAll(locationAvailableOrderTypes)

            // The removal runs after the defaults are applied, so delivery is also dropped from
            // the default list when it is disabled.
            if (!settings.isDeliveryEnabled)
                availableOrderTypes.remove(OrderType.DeliveryOrder)

            // The selected type is read from timeState and is not checked against the supported
            // list.
            val orderType = checkoutState.timeState.orderType

            OrderTypeSelectionView.ViewState(
                isVisible = true,
                selectedOrderType = orderType,
                supportedOrderTypes = availableOrderTypes
            )
        } ?: run {
            // This null-state fallback does not consult isDeliveryEnabled, so delivery is always
            // offered here.
            val orderType = OrderType.TakeOutOrder
            val availableOrderTypes = listOf(orderType, OrderType.DeliveryOrder)

            OrderTypeSelectionView.ViewState(
                isVisible = true,
                selectedOrderType = orderType,
                supportedOrderTypes = availableOrderTypes
            )
        }
    }

    val viewEventToStoreEvent = { viewEvent: OrderTypeSelectionView.OrderTypeSelectionEvent? ->
        when (viewEvent) {
            is OrderTypeSelectionView.OrderTypeSelectionEvent.OnOrderTypeSelectedEvent ->
                CheckoutEvent.OnOrderTypeChangedEvent(viewEvent.orderType)

            null -> null
        }
    }
}
