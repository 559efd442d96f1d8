/*
 * Finds the earliest and latest time an order can be placed for today and each of the next six
 * days. It uses AvailabilityFinder's default lookups with the request's helpers, zone, lead time
 * and order type. Each day gives one AvailabilityRange, the type that
 * FormAvailabilityListRequest.earliestTimeList holds.
 */
package com.lorlalin.shared.features.order.list.dialogs

import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityRange
import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityFinder
import com.lorlalin.shared.data.dataSource.restaurant.AvailabilityFinder.FinderDefaults.findEarliestAvailability
import com.lorlalin.shared.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import org.joda.time.LocalTime

class GetRangeAvailabilityUseCase(
    private val restaurantDataSource: AvailabilityFinder,
    dispatcher: CoroutineDispatcher
) : UseCase<GetRangeAvailabilityRequest, GetRangeAvailabilityResult>(dispatcher) {

    override fun execute(parameters: GetRangeAvailabilityRequest): GetRangeAvailabilityResult {
        val timeZone = parameters.timeZone
        val leadTime = parameters.leadTime
        val availabilityHelpers = parameters.availabilityHelpers
        val currentDateTime = parameters.currentDateTime
        val orderType = parameters.orderType

        val ranges = mutableListOf<AvailabilityRange>()
        for (dynamicMethodLeadTime in 0..6) {
            // Day 0 searches from the current moment; days 1 to 6 search from midnight in
            // currentDateTime's zone. For example, Monday 14:30 gives Monday 14:30, then Tuesday
            // 00:00 through Sunday 00:00.
            val baseDateTime = if (dynamicMethodLeadTime == 0) {
                currentDateTime
            } else {
                currentDateTime
                    .plusDays(dynamicMethodLeadTime)
                    .withTime(LocalTime.MIDNIGHT)
            }
            val first = restaurantDataSource.findEarliestAvailability(
                baseDateTime, timeZone, availabilityHelpers, leadTime, orderType
            )
            // The private extension below reorders these arguments for
            // FinderDefaults.findLatestAvailability, passing leadTime as its offset.
            val last = restaurantDataSource.findLatestAvailability(orderType, leadTime, availabilityHelpers, timeZone, baseDateTime)
            // A day missing either end is dropped, so the list can hold fewer than seven ranges,
            // and an entry's position is not its day offset.
            if(first!= null && last != null) {
                ranges.add(
                    AvailabilityRange(first, last)
                )
            }
        }
        return GetRangeAvailabilityResult(ranges)
    }

}

// The latest lookup, as the use case passes its arguments.
private fun AvailabilityFinder.findLatestAvailability(
    orderType: com.lorlalin.shared.data.network.model.OrderType,
    offset: Int?,
    availabilityHelpers: List<com.lorlalin.shared.data.availability.AvailabilityHelper>,
    zone: java.util.TimeZone?,
    time: org.joda.time.DateTime
) = AvailabilityFinder.FinderDefaults.run { findLatestAvailability(time, zone, availabilityHelpers, offset, orderType) }
