/*
 * Effects that mirror the command set without clear-selection: close, retry, an error message,
 * proceeding to order, and showing the slot-selection dialog with its time zone.
 */
package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.OrderItemAvailability
import com.lorlalin.shared.features.order.TimeSlotOrderData
import java.util.TimeZone

sealed class SelectTimeSlotEffect {
    /**
     * Objects are singletons, and the data classes compare by their fields.
     */
    object CloseEffect  : SelectTimeSlotEffect()

    data class ErrorEffect(val message: String) : SelectTimeSlotEffect()

    object RetryEffect  : SelectTimeSlotEffect()

    data class ProceedToOrderEffect(
        val location: Location,
        val timeSlotOrderData: TimeSlotOrderData
    ) : SelectTimeSlotEffect()

    data class ShowTimeSlotSelectionDialogEffect(
        val timeSlots: MutableList<OrderItemAvailability>,
        val timeZone: TimeZone
    ) : SelectTimeSlotEffect()
}
