/*
 * Holds stateless mapping lambdas that the time slot controller applies between the store, the
 * view and the fragment. Store state becomes the view model, and store effects become fragment
 * commands. Fragment inputs become store events. View events are split between two lambdas, so
 * each one goes either to the store or straight out as a command.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotModel
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotEffect as Effect
import com.lorlalin.shared.features.location.time_slot.TimeSlotEvent as Event
import java.util.TimeZone

class SelectDeliveryTimeSlotTransformer {
    /**
     * When state is null, a loading placeholder is built: isLoading true, no delivery points, no
     * selection, changes disabled and expandedDeliveryPointLevel -1. A location without a time
     * zone falls back to the device default zone.
     */
    val storeStateToViewState: (DeliveryTimeSlotState?) -> SelectDeliveryTimeSlotModel =  { state ->
        state?.let {
            SelectDeliveryTimeSlotModel(
                isLoading = it.isLoading,
                restaurantTimeZone = it.location?.getLocationTimeZone() ?: TimeZone.getDefault(),
                deliveryPoints = it.deliveryPoints,
                timeSlotSelection = it.timeSlotSelection,
                canChangeTimeSlot = it.canChangeTimeSlot,
                expandedDeliveryPointLevel = it.expandedDeliveryPointLevel
            )
        } ?: run {
            SelectDeliveryTimeSlotModel(
                isLoading = true,
                restaurantTimeZone = TimeZone.getDefault(),
                deliveryPoints = listOf(),
                timeSlotSelection = null,
                canChangeTimeSlot = false,
                expandedDeliveryPointLevel = -1
            )
        }
    }

    val effectToOutput: (Effect?) -> SelectTimeSlotCommand? = { ef ->
        when (ef) {
            // No effect means no command, so the caller receives null.
            null -> null
            is Effect.ProceedToOrderEffect -> SelectTimeSlotCommand.ProceedToOrderMenu(ef.location, ef.timeSlotOrderData)
            is Effect.ShowTimeSlotSelectionDialogEffect -> SelectTimeSlotCommand.ShowTimeSlotSelectionDialog(
                ef.timeSlots,
                ef.timeZone
            )
            is Effect.ErrorEffect -> SelectTimeSlotCommand.ShowError(ef.message)
            Effect.CloseEffect -> SelectTimeSlotCommand.RetryCommand
            Effect.RetryEffect -> SelectTimeSlotCommand.ClearSelectionCommand
        }
    }

    /**
     * Extension lambda on the input event; arguments are passed by position, so their order must
     * follow InitEvent's constructor (filter comes before deliveryPointId here).
     */
    val inputToStoreEvent: Event.() -> SelectTimeSlotEvent = {
        when (this) {
            is Event.Initialize ->
                SelectTimeSlotEvent.InitEvent(this.locationId, this.filter, this.deliveryPointId, this.deliveryPointDescriptor, this.saveToBasket)
            is Event.OrderTimeSelected -> SelectTimeSlotEvent.OrderTimeSelectedEvent(this.orderTime)
        }
    }

    /**
     * Of all view events, only ConfirmEvent maps to a command (CloseCommand); every other view
     * event yields null here.
     */
    val viewEventToOutput : SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.() -> SelectTimeSlotCommand? = {
        when(this) {
            SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.ConfirmEvent -> SelectTimeSlotCommand.CloseCommand
            else -> null
        }
    }

    val viewEventToStoreEvent: SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.() -> SelectTimeSlotEvent? = {
        when(this) {
            is SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.DeliveryPointClickedEvent -> SelectTimeSlotEvent.DeliveryPointSelectedEvent(this.deliveryPoint)
            is SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.CustomDeliveryPointSelectedEvent -> SelectTimeSlotEvent.CustomDeliveryPointSelectedEvent(this.deliveryPoint, this.value)
            is SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.ToggleDeliveryPointEvent -> SelectTimeSlotEvent.ToggleDeliveryPointEvent(this.level, this.selectionItem, this.isExpanded)
            SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.CancelEvent -> SelectTimeSlotEvent.RefreshEvent
            SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.DoneEvent -> SelectTimeSlotEvent.ConfirmEvent
            // ConfirmEvent is left to viewEventToOutput, so the two view-event lambdas together
            // send each view event to exactly one destination.
            SelectDeliveryTimeSlotContract.SelectDeliveryTimeSlotEvent.ConfirmEvent -> null
        }
    }
}
