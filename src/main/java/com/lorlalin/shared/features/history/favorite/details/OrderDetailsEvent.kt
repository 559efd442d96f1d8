/*
 * Lists the inputs the order details logic accepts. Plain actions such as back, refresh, retry and
 * dismiss are singletons, while initialisation, renaming, location choice or confirmation and
 * time-slot selection carry their data.
 */
package com.lorlalin.shared.features.history.favorite.details

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.order.TimeSlotOrderData

sealed class OrderDetailsEvent {
    object OnBackEvent : OrderDetailsEvent()
    object OnRefreshEvent : OrderDetailsEvent()

    /**
     * Supplies the order that the screen is built around.
     */
    data class OnInitEvent(val tableOrder: TableOrder) : OrderDetailsEvent()
    object OnRetryEvent : OrderDetailsEvent()

    data class OnOrderLabelChangedEvent(val orderId: Int, val name: String) : OrderDetailsEvent()
    object OnDismissEvent : OrderDetailsEvent()

    data class OnLocationChosenEvent(val chosenLocationData: ChosenLocationData) : OrderDetailsEvent()
    data class OnLocationConfirmedEvent(val location: Location) : OrderDetailsEvent()
    data class OnTimeSlotSelectedForReorder(val data: TimeSlotOrderData) : OrderDetailsEvent()
}
