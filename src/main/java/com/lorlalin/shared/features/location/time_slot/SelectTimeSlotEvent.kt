/*
 * Events for the time-slot screen: start-up with a location and an optional filter and delivery
 * point, refresh, picking a time or a delivery point, toggling an item, and confirming.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import org.joda.time.DateTime

sealed class SelectTimeSlotEvent {
    data class CustomDeliveryPointSelectedEvent(
        val deliveryPoint: LocationDeliveryPoint,
        val value: String?
    ) : SelectTimeSlotEvent()

    data class DeliveryPointSelectedEvent(val deliveryPoint: LocationDeliveryPoint) : SelectTimeSlotEvent()

    /**
     * Filter, delivery point id and descriptor are nullable, so the init event can arrive without
     * them; saveToBasket is a plain flag.
     */
    data class InitEvent(
        val locationId : Int,
        val filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?,
        val deliveryPointId: Int?,
        val deliveryPointDescriptor: String?,
        val saveToBasket: Boolean
    ) : SelectTimeSlotEvent()

    object RefreshEvent : SelectTimeSlotEvent()

    data class OrderTimeSelectedEvent(val orderTime: DateTime) : SelectTimeSlotEvent()

    object ConfirmEvent : SelectTimeSlotEvent()

    /**
     * level and isExpanded are carried together with the item being toggled.
     */
    data class ToggleDeliveryPointEvent(
        val level: Int,
        val selectionItem: DeliveryTimeSlotState.DeliveryPointItem,
        val isExpanded: Boolean
    ) : SelectTimeSlotEvent()
}
