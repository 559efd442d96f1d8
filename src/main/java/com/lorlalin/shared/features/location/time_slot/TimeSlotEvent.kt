/*
 * Two event kinds: Initialize carries the location, an optional filter and delivery point, and
 * whether to save to the basket; OrderTimeSelected carries the chosen time.
 */
package com.lorlalin.shared.features.location.time_slot

import org.joda.time.DateTime

sealed class TimeSlotEvent {
    data class Initialize(
            val locationId: Int,
            val filter: SelectDeliveryTimeSlotDialog.TimeSlotsFilter?,
            val deliveryPointId: Int?,
            val deliveryPointDescriptor: String?,
            val saveToBasket: Boolean
    ) : TimeSlotEvent()

    data class OrderTimeSelected(val orderTime: DateTime) : TimeSlotEvent()
}
