/*
 * Finds delivery times with the shared FinderDefaults logic, and findAvailabilityFrom is the hook
 * that logic calls back into. findNextDeliveryAvailability uses
 * FinderDefaults.findEarliestAvailability, which calls findAvailabilityFrom with attempt 0. That
 * runs findEarliestAvailabilityFrom, which may call findAvailabilityFrom again for same-day
 * retries.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime
import org.joda.time.LocalTime
import java.util.TimeZone

class DefaultDeliveryTimeFinder : DeliveryTimeFinder {
    override fun findEarliestAvailability(orderType: OrderType, offset: Int?, availabilityHelpers: List<AvailabilityHelper>, zone: TimeZone?, time: DateTime): DateTime? =
        AvailabilityFinder.FinderDefaults.run { findLatestAvailability(time, zone, availabilityHelpers, offset, orderType) }

    override fun findAvailabilityFrom(
        time: DateTime,
        zone: TimeZone?,
        availabilityHelpers: List<AvailabilityHelper>,
        offset: Int?,
        orderType: OrderType,
        attempt: Int
    ): DateTime? = AvailabilityFinder.FinderDefaults.run {
        findEarliestAvailabilityFrom(time, zone, availabilityHelpers, offset, orderType, attempt)
    }

    override fun findNextDeliveryAvailability(orderType: OrderType, offset: Int?, availabilityHelpers: List<AvailabilityHelper>, zone: TimeZone?, time: DateTime): DateTime? {
        // try the given time first, then the start of each of the following six days
        val earliestAvailability = AvailabilityFinder.FinderDefaults.run {
            findEarliestAvailability(time, zone, availabilityHelpers, offset, orderType)
        }
        if (earliestAvailability != null) {
            return earliestAvailability
        } else {
            // The range 1..<7 covers i from 1 to 6. For a Monday 14:00 time with nothing found, it
            // tries Tuesday 00:00 through Sunday 00:00 and returns the first non-null result.
            for (i in 1..<7) {
                val nextDayAvailability = AvailabilityFinder.FinderDefaults.run {
                    // A future midnight that is later than now plus the offset becomes the search
                    // start, and the result is never earlier than that start.
                    findEarliestAvailability(
                        time.plusDays(i)
                            .withTime(LocalTime.MIDNIGHT),
                        zone,
                        availabilityHelpers,
                        offset,
                        orderType
                    )
                }
                if (nextDayAvailability != null) {
                    return nextDayAvailability
                }
            }
        }
        return null
    }
}
