package status

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus

fun AvailabilityTimeStatus.isOpen(): Boolean = this == AvailabilityTimeStatus.IS_OPENED

fun isOpenFlow(status: AvailabilityTimeStatus): Boolean = status.isOpen()

// Closed for now or for the whole day.
fun isClosedFlow(status: AvailabilityTimeStatus): Boolean =
    status == AvailabilityTimeStatus.IS_CLOSED || status == AvailabilityTimeStatus.NOT_WORKED_TODAY

fun isUpcomingFlow(status: AvailabilityTimeStatus): Boolean = status == AvailabilityTimeStatus.NOT_OPENED_YET

// Closed for the rest of a day it was open on.
fun isClosedLaterFlow(status: AvailabilityTimeStatus): Boolean = status == AvailabilityTimeStatus.IS_CLOSED
