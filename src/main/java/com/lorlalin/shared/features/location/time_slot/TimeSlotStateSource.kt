/*
 * Exposes timeSlotState as a function value that accepts a SelectTimeSlotCommand.
 */
package com.lorlalin.shared.features.location.time_slot

interface TimeSlotStateSource {
    val timeSlotState: (SelectTimeSlotCommand) -> Unit
}
