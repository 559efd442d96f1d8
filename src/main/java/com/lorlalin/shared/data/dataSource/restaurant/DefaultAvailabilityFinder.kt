/*
 * Implements AvailabilityFinder by delegating its members to ExtendedFinderDefaults, which runs
 * the FinderDefaults logic.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import org.joda.time.DateTime
import java.util.TimeZone

internal class DefaultAvailabilityFinder : AvailabilityFinderBase {
    override fun findEarliestAvailability(orderType: OrderType, offset: Int?, availabilityHelpers: List<AvailabilityHelper>, zone: TimeZone?, time: DateTime): DateTime? =
        AvailabilityFinderBase.ExtendedFinderDefaults.run {
            findLatestAvailability(time, zone, availabilityHelpers, offset, orderType)
        }

    override fun findAvailabilityFrom(
        time: DateTime,
        zone: TimeZone?,
        availabilityHelpers: List<AvailabilityHelper>,
        offset: Int?,
        orderType: OrderType,
        attempt: Int
    ): DateTime? = AvailabilityFinderBase.ExtendedFinderDefaults.run {
        // FinderDefaults calls this with attempt 0. It calls it again with attempt plus one when
        // it retries from a later start on the same day, so attempt must be passed on unchanged.
        findEarliestAvailabilityFrom(time, zone, availabilityHelpers, offset, orderType, attempt)
    }
}
