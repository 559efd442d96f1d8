/*
 * Declares the model the delivery time slot screen renders and the events it sends, bound together
 * through ViewModelContract. The model holds the restaurant TimeZone alongside the state fields.
 * Events that need no data, such as cancel, confirm and done, are singleton objects. Events that
 * carry data are data classes, so two events with equal contents compare equal.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import java.util.TimeZone
import app.viewmodel.ViewModelContract

interface SelectDeliveryTimeSlotContract : ViewModelContract<SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotModel, SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent> {

    /**
     * Mirrors the fields of DeliveryTimeSlotState, without defaults, and adds the restaurant time zone.
     */
    data class SelectDeliveryTimeSlotModel(
        val isLoading: Boolean,
        val restaurantTimeZone: TimeZone,
        val deliveryPoints: List<DeliveryTimeSlotState.DeliveryPointItem>,
        val timeSlotSelection: DeliveryTimeSlotState.TimeSlotSelection?,
        val canChangeTimeSlot: Boolean,
        val expandedDeliveryPointLevel: Int
    )

    sealed class SelectDeliveryTimeSlotEvent {
        object CancelEvent: SelectDeliveryTimeSlotEvent()
        data class DeliveryPointClickedEvent(val deliveryPoint: LocationDeliveryPoint)
            : SelectDeliveryTimeSlotEvent()
        /**
         * The value may be null, and CustomDeliveryPointItem treats a null or blank value as no
         * value.
         */
        data class CustomDeliveryPointSelectedEvent(
            val deliveryPoint: LocationDeliveryPoint, val value: String?
        ): SelectDeliveryTimeSlotEvent()
        object ConfirmEvent: SelectDeliveryTimeSlotEvent()
        object DoneEvent : SelectDeliveryTimeSlotEvent()
        /**
         * Holds the level, the affected row and the isExpanded flag in one event.
         */
        data class ToggleDeliveryPointEvent(
            val level: Int,
            val selectionItem: DeliveryTimeSlotState.DeliveryPointItem,
            val isExpanded: Boolean
        ) : SelectDeliveryTimeSlotEvent()
    }
}
