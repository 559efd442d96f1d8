package availability

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus
import status.isOpenFlow
import status.isUpcomingFlow

// The delivery-point filter's checks of a status it may not have (app.timeslot.DeliveryPointSlotFilter).

fun isAvailable(status: AvailabilityTimeStatus?): Boolean = status != null && isOpenFlow(status)

fun isAvailableSoon(status: AvailabilityTimeStatus?): Boolean = status != null && isUpcomingFlow(status)
