package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime
import java.util.TimeZone

/** Finds potential delivery times for orders. */
interface DeliveryTimeFinder : AvailabilityFinder {
    // This is *different* to findEarliestAvailability, it returns the earliest available time for a **future** order (i.e. any time on the current day or one of the following six days)
    fun findNextDeliveryAvailability(orderType: OrderType, offset: Int?, availabilityHelpers: List<AvailabilityHelper>, zone: TimeZone?, time: DateTime): DateTime?
}
