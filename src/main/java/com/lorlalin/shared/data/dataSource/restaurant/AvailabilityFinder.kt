package com.lorlalin.shared.data.dataSource.restaurant

import status.isOpenFlow as isOpenStatus
import status.isUpcomingFlow as isUpcomingStatus
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.getDayOfWeek
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import java.util.TimeZone

/**
 * Finds the times at which a restaurant is available to order for given [availabilityHelpers] and order type,
 * with an optional [offset] added to the current time.
 */
interface AvailabilityFinder {
    /**
     * Interface member; FinderDefaults.findLatestAvailability calls this, so its result depends on
     * the implementation.
     */
    fun findEarliestAvailability(orderType: OrderType, offset: Int?, availabilityHelpers: List<AvailabilityHelper>, zone: TimeZone?, currentTime: DateTime): DateTime?

    /** Finds the earliest available time from [time]; [attempt] counts the searches already retried. */
    fun findAvailabilityFrom(time: DateTime, zone: TimeZone?, availabilityHelpers: List<AvailabilityHelper>, offset: Int?, orderType: OrderType, attempt: Int): DateTime?

    object FinderDefaults {
        /**
         * Find the earliest time that a restaurant is available from [time], or from the current time plus the optional [offset] if that is later.
         * If nothing is found but the next availability is on the same day, the search is retried from its start, at most twice.
         */
       fun AvailabilityFinder.findEarliestAvailabilityFrom(time: DateTime, zone: TimeZone?, availabilityHelpers: List<AvailabilityHelper>, offset: Int?, orderType: OrderType, attempt: Int): DateTime? {
            // start from the current time plus the offset, or from time if that is later
            val timeAtLastFetch = DateTime(DateTimeZone.forTimeZone(zone ?: TimeZone.getDefault()))
            // Null zone falls back to the JVM default zone and null offset passes 0; the later of
            // the two start times wins.
            val startTimeActual = timeAtLastFetch.plusMinutes(offset ?: 0).let {
                if (time > it) {
                    time
                } else it
            }
            // Time of day is taken from the chosen start, not from the wall clock.
            val currentTimeOfDay = startTimeActual.toLocalTime()
           val startTime = startTimeActual
            val availabilities = availabilityHelpers.map{it.getAvailabilityAt(startTime)}
            // Only open or upcoming entries with a start time and an unclosed flow for orderType
            // can produce a result.
            val openAvailabilities = availabilities.filter{ availability ->
                (isOpenStatus(availability.availabilityStatus) || isUpcomingStatus(availability.availabilityStatus))
                        && availability.startTime != null
                        && !availability.closedOrderFlow.contains(orderType)
            }
            // Only an upcoming overnight session scheduled on a weekday other than startTime's
            // triggers the midnight start.
            val hasOvernightAvailability = openAvailabilities.any{
                it.isOvernight && it.scheduleDay != getDayOfWeek(startTime) && isUpcomingStatus(it.availabilityStatus)
            }
            val earliestAvailability = if (hasOvernightAvailability) {
                // start at midnight when an upcoming overnight session belongs to another day
                LocalTime("00:00:00").toDateTime(time)
            } else {
                val upcomingAvailabilities = openAvailabilities.filter{ isUpcomingStatus(it.availabilityStatus)  }
                // get earliest start time
                val earliestOpenAvailability = openAvailabilities.filter{ isOpenStatus(it.availabilityStatus) && !it.isOnlyAfterMidnightAvailability }
                    .minByOrNull{it.startTime?.getHourOfDay() ?: 0}
                // find next availability that starts after midnight
                val nextMidnightAvailability = openAvailabilities.filter{ isOpenStatus(it.availabilityStatus) && it.isOnlyAfterMidnightAvailability }
                    .minByOrNull{it.startTime?.getHourOfDay() ?: 0}
               // the earliest open start time is used, else the earliest upcoming start time
               (earliestOpenAvailability?.startTime ?: upcomingAvailabilities.minByOrNull{it.startTime?.getHourOfDay() ?: 0}?.startTime)?.toDateTime(startTime)
                    ?: run {
                        if (nextMidnightAvailability != null) {
                            // A start already passed today takes the v(1) branch instead of
                            // landing on startTime's day.
                            if (nextMidnightAvailability.startTime!! < currentTimeOfDay)
                                nextMidnightAvailability.startTime!!.toDateTime(startTime).plusDays(1)
                            else nextMidnightAvailability.startTime!!.toDateTime(startTime)
                        }
                        else null
                    }
            }
            if (earliestAvailability == null) {
                // Only the first helper's next availability is consulted.
                val nextAvailability = availabilityHelpers.firstOrNull()?.getAvailabilityFor(startTime)?.nextAvailability
                if (nextAvailability != null && nextAvailability.dayOfWeek == getDayOfWeek(startTime)) {
                    // open later on the same day, so try again from the start of the next availability
                    val nextTime = nextAvailability.scheduleStart.toDateTime(startTime)
                    val limit = attempt
                    val nextLimit = limit + 1
                    // attempt 0 and 1 retry, so at most two retries follow the first search.
                    if (limit < 2) {
                        // Dispatches through the overridable member, so implementations see every
                        // retry.
                        return findAvailabilityFrom(
                            nextTime,
                            zone,
                            availabilityHelpers,
                            offset,
                            orderType,
                            nextLimit
                        )
                    }
                }
                return null
            }
            // The result is never earlier than startTime.
            return if (earliestAvailability < startTime) {
                // don't let the earliestAvailability be before the start time
                startTime
            } else earliestAvailability
        }

        // Entry point for a fresh search; the attempt count starts at 0.
        fun AvailabilityFinder.findEarliestAvailability(time: DateTime, zone: TimeZone?, availabilityHelpers: List<AvailabilityHelper>, offset: Int?, orderType: OrderType) : DateTime? =
            findAvailabilityFrom(time, zone, availabilityHelpers, offset, orderType, 0)

        /**
         * Find the latest time that a restaurant is available on the day of [time].
         * Returns null if that time is before the current time plus the optional [offset].
         */
        fun AvailabilityFinder.findLatestAvailability(time: DateTime, zone: TimeZone?, availabilityHelpers: List<AvailabilityHelper>, offset: Int?, orderType: OrderType): DateTime? {
            val currentDayOfWeek = getDayOfWeek(time)
            val currentTimeOfDay = time.toLocalTime()

            // Each helper is asked about the weekday and time of day of time.
            val availabilities = availabilityHelpers.map{it.getAvailabilityOn(currentDayOfWeek, zone, currentTimeOfDay)}
            val openAvailabilities = availabilities.filter{ availability ->
                (isOpenStatus(availability.availabilityStatus) || isUpcomingStatus(availability.availabilityStatus))
                        && availability.endTime != null
                        && !availability.closedOrderFlow.contains(orderType)
            }
            // An overnight session starting on this weekday runs past midnight, so the day's
            // latest time is 23:59:59.
            val hasOvernightAvailability = openAvailabilities.any{
                it.isOvernight && !it.isOnlyAfterMidnightAvailability && currentDayOfWeek == it.scheduleDay
            }
            val latestAvailability = if (hasOvernightAvailability) {
                // return the latest time if overnight was set
                LocalTime("23:59:59")
            } else {
                val availabilitiesOnCurrentDay = openAvailabilities.filter{ it.scheduleDay == currentDayOfWeek }
                // get latest end time
                val latestEndTime = availabilitiesOnCurrentDay.maxByOrNull{it.endTime?.getHourOfDay() ?: 0}?.endTime

                val nextAvailability = availabilityHelpers.firstOrNull()?.getAvailabilityFor(time)?.nextAvailability
                // Only a next availability on the same weekday counts, resolved through the member
                // findEarliestAvailability.
                val nextAvailabilityTime = nextAvailability?.takeIf{it.dayOfWeek == currentDayOfWeek }
                    ?.let { findEarliestAvailability(orderType, offset, availabilityHelpers, zone, it.scheduleStart.toDateTime(time)) }

                // Check if earliest next availability time is later than current availability slot
                when {
                    // With no end time today, the next availability's time of day, if any, is
                    // used.
                    latestEndTime == null -> nextAvailabilityTime?.toLocalTime()
                    nextAvailabilityTime == null -> latestEndTime
                    else -> {
                        // When both exist, the latest end time results unless the next availability
                        // starts after it.
                        nextAvailabilityTime.toLocalTime().takeIf { it > latestEndTime } ?: latestEndTime
                    }
                }
            }?.toDateTime(time)
            val currentTimeOfDayLocal = DateTime(DateTimeZone.forTimeZone(zone ?: TimeZone.getDefault()))

            // ignore if the latest availability is earlier than now plus the offset
            return if(latestAvailability != null && currentTimeOfDayLocal.plusMinutes(offset ?: 0) > latestAvailability) null else latestAvailability
        }

    }
}
