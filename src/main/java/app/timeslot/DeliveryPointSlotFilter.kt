/*
 * Expands delivery points' timeless slots into concrete times of day, then keeps only the slots
 * the availability finder reports as open or opening soon, dating each kept copy.
 * expandPointsWithTime walks the point tree. At each point it expands that point's own slots by a
 * minute step and passes them to filterSlotsAvailable. That method queries the TimeSlotFinder once
 * for now or, when isRepeating is set, once per day ahead, up to a week.
 */
package app.timeslot

import availability.isAvailable
import availability.isAvailableSoon
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.LocationDeliveryPoint
import com.lorlalin.shared.features.location.time_slot.TimeSlotFinder
import com.lorlalin.shared.util.formatTimeOfDay
import com.lorlalin.shared.util.plusDays
import com.lorlalin.shared.util.getDayOfWeek
import com.lorlalin.shared.util.nextDay
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * slotProvider answers the weekday, earliest-opening and availability queries; isRepeating selects
 * the multi-day branch of filterSlotsAvailable.
 */
class DeliveryPointSlotFilter(val slotProvider: TimeSlotFinder, val isRepeating: Boolean) {
    companion object {
        /**
         *
         * For each timeless [DeliveryPointTimeSlot], create one time slot per interval between its start and end times.
         */
        fun expandSlotsByInterval(interval: Int, slots: List<DeliveryPointTimeSlot>): List<DeliveryPointTimeSlot> {
            val outputSlots = ArrayList<DeliveryPointTimeSlot>()
            for (slot in slots) {
                if (slot.isTimeless) {
                    // The window is laid on today's date in the default time zone, and only the
                    // formatted time of day reaches the copies.
                    val offset = DateTimeZone.forTimeZone(TimeZone.getDefault())
                    val baseTime = DateTime(offset)
                    val startTime = slot.startLocalTime
                    val endTime = slot.endLocalTime
                    // A start after the end, such as 22:00 to 02:00, means the window crosses
                    // midnight, so the end moves to the next day.
                    val wrapsMidnight = slot.isTimeless && startTime != null && endTime != null && startTime.isAfter(endTime)
                    var time: DateTime? = baseTime.withTime(startTime)
                    val endTime2: DateTime = baseTime.withTime(endTime).run { if (wrapsMidnight) plusDays(1) else this }
                    do {
                        outputSlots += slot.copy(
                            timeOfDay = time?.run { formatTimeOfDay(toLocalTime()) })
                        val next = time?.plusMinutes(interval)
                        // Once a step would overshoot the end, the end itself is used instead, so
                        // the end time is emitted too. For example, 09:00 to 10:00 every 25
                        // minutes gives 09:00, 09:25, 09:50 and 10:00.
                        time = if (time != null && time.compareTo(endTime2) < 0 && next != null && next.compareTo(endTime2) > 0) {
                            endTime2
                        } else {
                            next
                        }
                    } while (time != null && time.compareTo(endTime2) <= 0)
                        } else {
                    outputSlots += slot
                    }
                }
            return outputSlots.toList()
            }

        /**
         * Recursively [expand][expandSlotsByInterval] time slots for delivery points
         */
        fun expandDeliveryPoints(interval: Int, it: List<LocationDeliveryPoint>): List<LocationDeliveryPoint> {
            return it.map {
                var d = it
                // Expansion reads ownTimeSlots and writes timeSlots, so the originals stay intact
                // and a repeat call starts over from them. The children of a point that has its
                // own slots are not descended into.
                if (d.ownTimeSlots.isNotEmpty()) {
                    d = d.copy(timeSlots = this.expandSlotsByInterval(interval, d.ownTimeSlots))
                } else if (d.deliveryPoints.isNotEmpty()) {
                    d = d.copy(deliveryPoints = expandDeliveryPoints(interval, d.deliveryPoints))
                }
                d
                }
            }
        }

    /**
     * nowMultiple is the minute step used to expand slots, while interval is passed on as the
     * number of days ahead to check. Unlike expandDeliveryPoints, every level both has its slots
     * filtered and its children recursed.
     */
    fun expandPointsWithTime(interval: Int, nowMultiple: Int, options: List<LocationDeliveryPoint>, now: DateTime):
        List<LocationDeliveryPoint> {
        return options.map {
            var d = it
            d = d.copy(
                deliveryPoints = expandPointsWithTime(interval, nowMultiple, d.deliveryPoints, now),
                timeSlots = this.filterSlotsAvailable(expandSlotsByInterval(nowMultiple, d.ownTimeSlots), now, interval)
                )
            d
            }
        }

    fun filterSlotsAvailable(it: List<DeliveryPointTimeSlot>, now: DateTime, interval: Int): List<DeliveryPointTimeSlot> {
        var today = now
        val local = mutableListOf<DeliveryPointTimeSlot>()
        val weekDay = slotProvider.resolveDayOfWeek(now)
        // Repeating slots are checked once per day ahead, so one slot can be added several times,
        // with each copy dated to a different day.
        if (isRepeating) {
            for (slot in it) {
                // The range is inclusive: interval 2 checks today plus the next two days, three in
                // total; at most a week, as earliestOpening dates a weekday within the coming week.
                for (diff in 0..minOf(interval, 6)) {
                    // Day 0 is checked from now; later days from their earliest opening when there is one
                    val w = weekDay.plusDays(diff)
                    val opts = slotProvider.earliestOpening(w)?.takeIf { diff > 0 }
                        ?: if (diff == 0) today else now.withTimeAtStartOfDay().plusDays(diff)
                    if (slot.dayOfWeeks.isNotEmpty() && !slot.dayOfWeeks.contains(w)) {
                        continue
                        }
                    val allAAary = slotProvider.findAvailability(slot, opts, opts.isAfter(now))
                    var allAvailable = (allAAary?.menuAvailability?.scheduleDay == w) &&
                        allAAary!!.menuAvailability!!.availabilityStatus.let { status -> isAvailable(status) || isAvailableSoon(status) }
                    // If the availability found belongs to another day, the slot still counts when
                    // the next availability falls on w; that case is checked again at w's schedule
                    // start.
                    if (allAAary?.menuAvailability?.scheduleDay != w) {
                        allAvailable = if (allAAary?.menuAvailability?.nextAvailability?.dayOfWeek == w) {
                            val nextStart = opts.withTime(allAAary?.menuAvailability?.nextAvailability?.scheduleStart)
                            val d = slotProvider.findAvailability(slot, nextStart, nextStart.isAfter(now))
                            d?.menuAvailability?.availabilityStatus.let { status -> isAvailable(status) || isAvailableSoon(status) }
                            } else false
                        }
                    // Dates the copy to the start of day w. When the check time has rolled past
                    // midnight into the following weekday, one day is taken off.
                    val scheduleWithWkAry = (if (w.nextDay() == opts.toDayOfWeek()) opts.minusDays(1) else opts).withTimeAtStartOfDay()
                        if (allAvailable) {
                            local.add(slot.copy(date = scheduleWithWkAry))
                            }
                        }
            }} else {
            for (slot in it) {
                if (slot.dayOfWeeks.isNotEmpty() && !slot.dayOfWeeks.contains(weekDay)) {
                        continue
                    }
                    val allAAary = slotProvider.findAvailability(slot, now, false)
                    val allAvailable = allAAary?.menuAvailability?.availabilityStatus.let { status -> isAvailable(status) || isAvailableSoon(status) }
                    val scheduleDay = (if (allAAary != null) allAAary.menuAvailability!!.scheduleDay else null) ?: now.toDayOfWeek()
                    // A schedule day on the weekday before today dates the slot to the start of
                    // yesterday; otherwise the slot is dated to the start of today.
                    val scheduleWithWkAry = if (scheduleDay.nextDay() == now.toDayOfWeek()) today.minusDays(1).withTimeAtStartOfDay() else today.withTimeAtStartOfDay()
                        if (allAvailable) {
                            local.add(slot.copy(date = scheduleWithWkAry))
                            }
                        }
            }
        return local.toList()
        }
    }

private fun DateTime.toDayOfWeek() = getDayOfWeek(this)
