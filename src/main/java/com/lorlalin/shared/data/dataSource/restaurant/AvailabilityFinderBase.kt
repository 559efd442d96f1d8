/*
 * Gives AvailabilityFinder implementations an object of extension functions that run the shared
 * FinderDefaults logic. An implementer brings ExtendedFinderDefaults into scope with run and calls
 * findEarliestAvailabilityFrom or findLatestAvailability on itself. Each function makes
 * FinderDefaults the receiver of run and passes its arguments on unchanged to the function of the
 * same name.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime
import java.util.TimeZone

/**
 * [AvailabilityFinder] that reuses the shared implementations of [AvailabilityFinder.FinderDefaults].
 */
internal interface AvailabilityFinderBase : AvailabilityFinder {

    /**
     * Forwards to the shared implementations in [AvailabilityFinder.FinderDefaults].
     */
    object ExtendedFinderDefaults {

        fun AvailabilityFinder.findEarliestAvailabilityFrom(
            time: DateTime,
            zone: TimeZone?,
            availabilityHelpers: List<AvailabilityHelper>,
            offset: Int?,
            orderType: OrderType,
            attempt: Int,
        ): DateTime? = AvailabilityFinder.FinderDefaults.run {
            // The attempt count is passed on as it is, so the limit of two same-day retries still
            // holds.
            findEarliestAvailabilityFrom(time, zone, availabilityHelpers, offset, orderType, attempt)
        }

        fun AvailabilityFinder.findLatestAvailability(time: DateTime, zone: TimeZone?, availabilityHelpers: List<AvailabilityHelper>, offset: Int?, orderType: OrderType) : DateTime? = AvailabilityFinder.FinderDefaults.run {
            findLatestAvailability(time, zone, availabilityHelpers, offset, orderType)
        }
    }
}
