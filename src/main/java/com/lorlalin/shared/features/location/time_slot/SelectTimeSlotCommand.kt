/*
 * Commands for the time-slot screen: close, retry, clear the selection, show an error or the
 * slot-selection dialog, and proceed to the order menu with the chosen data.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.features.order.TimeSlotOrderData
import java.util.TimeZone

sealed class SelectTimeSlotCommand {
    /**
     * Commands without a payload are singleton objects, so they compare by identity.
     */
    object ClearSelectionCommand : SelectTimeSlotCommand()

    data class ProceedToOrderMenu(
        val location: Location,
        val timeSlotOrderData: TimeSlotOrderData
    ) : SelectTimeSlotCommand()

    object CloseCommand : SelectTimeSlotCommand()

    data class ShowError(val message: String) : SelectTimeSlotCommand()

    object RetryCommand : SelectTimeSlotCommand()

    data class ShowTimeSlotSelectionDialog(
        val timeSlots: MutableList<OrderItemAvailability>,
        val timeZone: TimeZone
    ) : SelectTimeSlotCommand()
}
