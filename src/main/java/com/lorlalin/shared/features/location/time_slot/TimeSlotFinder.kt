package com.lorlalin.shared.features.location.time_slot

import app.availability.AvailabilityState
import status.isOpenFlow
import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.util.getDayOfWeek
import com.lorlalin.shared.util.nextDay
import com.lorlalin.shared.util.nearestDateOf
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import java.util.TimeZone

class TimeSlotFinder(val availabilityProvider: AvailabilityHelper, val timeZone: TimeZone?, val leadMinutes: Int) {


	data class TimeSlotAvailabilityResult(val lastOrderDateTime: DateTime, val deliveryDateTime: DateTime, val dayOfWeek: DayOfWeek, val isPastMidnight: Boolean, val menuAvailability: AvailabilityState)


	fun findAvailability(timeSlot: DeliveryPointTimeSlot, atDateTime: DateTime, showPastSlots: Boolean): TimeSlotAvailabilityResult? {
		// Resolve to restaurant time so all comparisons are in restaurant local time
		val zone = timeZone ?: TimeZone.getDefault()
		val nowRestaurant = DateTime(DateTimeZone.forTimeZone(zone))
		resolveDayOfWeek(nowRestaurant)
		// Timeless (ASAP): minimum = current time + lead time.
		var dynamicMinimum: DateTime? = if (timeSlot.isTimeless) DateTime(DateTimeZone.forTimeZone(zone)).plusMinutes(leadMinutes) else null
		if (dynamicMinimum == null) {
			dynamicMinimum = DateTime(DateTimeZone.forTimeZone(zone))
		}

		val selectedDay: DayOfWeek = resolveDayOfWeek(atDateTime)

		// Resolved delivery slot time (intm). Null when the slot has no time of day or it was moved back before now.
		fun resolvedDeliverySlot(): DateTime? {
			val local = timeSlot.timeOfDayLocal ?: return null
			if (timeSlot.date != null) {
				var dt = timeSlot.date.withTime(local)
				// matchesSchedule returns Boolean?, so "== true" treats null (no schedule covers
				// the time) the same as false.
				if (matchesSchedule(getDayOfWeek(dt), local) == true) {
					dt = dt.plusDays(1)
				}
				return dt
			}

			var intm = atDateTime.withTime(local)

			if (matchesSchedule(selectedDay, local) == true && getDayOfWeek(intm) == selectedDay) {
				intm = intm.plusDays(1)
			} else if (selectedDay.nextDay() == getDayOfWeek(intm) && matchesSchedule(selectedDay, local) == false) {
				// Only this branch can drop the slot. The shifted time is compared against
				// nowRestaurant, which was taken once on entry.
				intm = intm.minusDays(1)
				if (intm < nowRestaurant) {
					return null
				}
			}
			return intm
		}

		val resolvedDeliverySlot = resolvedDeliverySlot() ?: return null

		// Last order (LO) for slot time as restaurant-local DateTime (selectedDay, LO time).
		fun lastOrderMoment() : DateTime {
			// Without a last-order time, the delivery slot itself serves as the last-order moment.
			val localStartTime = timeSlot.lastOrderLocalTime ?: return resolvedDeliverySlot
			if (timeSlot.date != null) {
				var dt = timeSlot.date.withTime(localStartTime)
				if (matchesSchedule(getDayOfWeek(dt), localStartTime) == true) {
					dt = dt.plusDays(1)
				}
				return dt
			}
			var loIntm = atDateTime.withTime(localStartTime)


			if (matchesSchedule(selectedDay,localStartTime) == true && getDayOfWeek(loIntm) == selectedDay) {
				loIntm = loIntm.plusDays(1)
			} else if (selectedDay.nextDay() == getDayOfWeek(loIntm) && matchesSchedule(selectedDay,localStartTime) == false) {
				loIntm = loIntm.minusDays(1)
			}




			return loIntm
		}

		val lastOrder = lastOrderMoment()

		// Slot is eligible: day-of-week in schedule, or specific date.
		if (timeSlot.date != null || timeSlot.dayOfWeeks.contains(selectedDay)) {
			// Last order time already passed at the requested time
			val loBeforeSlot = lastOrder.isBefore(atDateTime)
			// Timeless slots must not start before the dynamic minimum.
			val slotBeforeASAP = resolvedDeliverySlot < dynamicMinimum
			if (!loBeforeSlot &&  (!slotBeforeASAP || !timeSlot.isTimeless) ) {

				// Days of the week starting from the selected day.
				val dayOrder = CollectionsUtil.daysStartingFrom(selectedDay)
				val allResults = mutableListOf<TimeSlotAvailabilityResult>()
				for (day in dayOrder) {

					// Null means no schedule of this day covers the slot time, so the day adds no
					// result.
					val isPastMidnight = matchesSchedule(day, resolvedDeliverySlot.toLocalTime())
					if (isPastMidnight != null) {
						// Only include this day when it is open at both LO and start; otherwise skip (try next day).
						var lastOrderDateTime = lastOrder
						var startDateTime = resolvedDeliverySlot
						// This shadows the outer nowRestaurant and is read again for each day, so
						// it can be later than the value read on entry.
						val nowRestaurant = DateTime(DateTimeZone.forTimeZone(zone))
						// Any date before current time gets a week added.
						if (lastOrderDateTime.isBefore(nowRestaurant)) {
							lastOrderDateTime = lastOrderDateTime.plusDays(7)
						}
						if (startDateTime.isBefore(nowRestaurant)) {
							startDateTime = startDateTime.plusDays(7)
						}
						val loAvailability = availabilityProvider.getAvailabilityAt(lastOrderDateTime)
						// The start is only checked separately when it is after the last order.
						// Otherwise the last-order check alone decides.
						val startIsOpen = if (startDateTime > lastOrderDateTime) {
							isOpenFlow(availabilityProvider.getAvailabilityAt(startDateTime).availabilityStatus)
						} else {
							true
						}
						if (isOpenFlow(loAvailability.availabilityStatus) && startIsOpen) {	// is LO open
							allResults.add(
								TimeSlotAvailabilityResult(
									lastOrderDateTime = lastOrderDateTime,
									deliveryDateTime = startDateTime,
									dayOfWeek = day,
									isPastMidnight = isPastMidnight,
									menuAvailability = loAvailability,
								)
							)
						}
					}
				}

				val resultComparator = AvailabilityTimeComparator<TimeSlotAvailabilityResult>()
				var choice: TimeSlotAvailabilityResult? = null
				val possibleDays = allResults.sortedWith(resultComparator)

				// Skip leading results whose last order time is before the requested time.
				val possibleDays1 = mutableListOf<TimeSlotAvailabilityResult>()
				var firstPassed = false
				// Results are dropped only until the first one whose last order is not before
				// atDateTime. Every result after that is kept, even an earlier one.
				for (res in possibleDays) {
					if (firstPassed) {
						possibleDays1.add(res)
						continue
					}
					if (!res.lastOrderDateTime.isBefore(atDateTime)) {
						firstPassed = true
						possibleDays1.add(res)
						continue
					}
				}
				possibleDays1.firstOrNull()?.let {
					choice = it
				}
				choice?.let { chosen ->
					val nextDay = atDateTime.plusDays(1)
					if (chosen.lastOrderDateTime.isBefore(atDateTime)) {
						return null
					}
					// With showPastSlots false, a choice whose last order passes the k check
					// against nextDay is rejected.
					if (chosen.lastOrderDateTime.isAfter(nextDay) && !showPastSlots) {
						return null
					}

					return choice
				}
			}
		}


		return null
	}


	// Business day of the schedule at the given time, or the calendar day when none applies.
	fun resolveDayOfWeek(dateTime: DateTime): DayOfWeek {
		return availabilityProvider.getAvailabilityAt(dateTime).scheduleDay ?: getDayOfWeek(dateTime)
	}

	// Returns the slot on the selected business day whose time range contains the effective order time.
	fun findFirstSlot(atTime: DateTime?, slots: ArrayList<DeliveryPointTimeSlot>,location: Location): DeliveryPointTimeSlot? {
		// The lookup only runs when at least one slot in the list is timeless.
		if (!slots.any({ it.isTimeless })) return null
		// Earliest order time: restaurant now plus the time slot order increment, or the requested time if later.
		val zone = location.restaurantTimeZone ?: TimeZone.getDefault()
		val restaurantNow = DateTime(DateTimeZone.forTimeZone(zone))
		// A location without a time slot increment uses a lead of 0 minutes.
		val minutesAhead = location.getTimeIncrement(OrderType.TimeSlotOrder) ?: 0
		val checkAt = restaurantNow.plusMinutes(minutesAhead)
		// The requested time is used only when it is later than checkAt. A null atTime falls back
		// to checkAt.
		val checkTime = atTime?.let {
			if (it > checkAt) {
				it
			} else checkAt
		} ?: checkAt
		val availAtNow = availabilityProvider.getAvailabilityAt(checkTime)
		if (!availAtNow.isAvailable) return null
		val selectedDay = availAtNow.scheduleDay ?: getDayOfWeek(checkTime)

		// A slot without a date gives null here, which never equals selectedDay. Only dated slots
		// on the selected business day pass.
		val timelessSlots = slots
			.filter({ slot ->
				findAvailability(slot, atDateTime = checkTime, showPastSlots = checkTime.isAfter(restaurantNow)).let { result ->
					result != null && result.deliveryDateTime >= checkTime && result.menuAvailability.isAvailable
				} && slot.date?.let { getDayOfWeek(it) } == selectedDay
			})

		// Check if the current time falls within any slot's time range
		for (slot in timelessSlots) {

			// Convert slot times to the same date as checkTime for comparison
			var effectiveStartTime = checkTime.withTime(slot.startLocalTime)
			var effectiveEndTime = checkTime.withTime(slot.endLocalTime)
			
			// Slot times past midnight of the selected day's schedule move to the following day
			if (getDayOfWeek(checkTime) == selectedDay) {
				// The "!!" means every slot that reaches this loop must have start and end local
				// times. Otherwise it throws.
				if (matchesSchedule(selectedDay,slot.startLocalTime!!) == true ) {
					effectiveStartTime = effectiveStartTime.plusDays(1)
				}
				if (matchesSchedule(selectedDay,slot.endLocalTime!!) == true ) {
					effectiveEndTime = effectiveEndTime.plusDays(1)
				}
			}
			// Handle midnight-crossing slots (startTime > endTime)
			if( effectiveStartTime > effectiveEndTime)
				// Moving the start instead of the end keeps the range anchored on checkTime's date
				// for the end.
				effectiveStartTime = effectiveStartTime.minusDays(1)

			// Check if checkTime falls within the slot's time range
			val timeInSlot = checkTime >= effectiveStartTime && checkTime <= effectiveEndTime && slot.date?.let { getDayOfWeek(it) } == selectedDay

			if (timeInSlot) {
				return slot // available time slot on date right now
			}
		}

		return null
	}

	// Earliest scheduled opening of the given business day, or null when the day has no schedule.
	fun earliestOpening(businessDay: DayOfWeek): DateTime? {
		// A day with no schedules gives null from minByOrNull.
		return availabilityProvider.restaurantAvailabilities
			.filter { it.dayOfWeek == businessDay }
			.minByOrNull { it.scheduleStart.millisOfDay }
			?.let { nearestDateOf(businessDay,
				timeZone, it.scheduleStart
			) }
	}

	// Returns true when the time falls after midnight within an overnight schedule of the given day,
	// false when it falls within a schedule before midnight, null when no schedule of the day covers it.
	fun matchesSchedule(dayOfWeek: DayOfWeek, time: LocalTime): Boolean? {
		// The first schedule of the day that covers the time decides the result. With overlapping
		// schedules, the order of schedules() matters.
		for (availabilitySchedule in availabilityProvider.restaurantAvailabilities
				.filter { it.dayOfWeek == dayOfWeek }) {
			val startTime = availabilitySchedule.scheduleStart
			val endTime = availabilitySchedule.scheduleEnd
					if (availabilitySchedule.startsAtOrAfterEnd()) {
						// In an overnight schedule, a time equal to the end counts as after
						// midnight, and a time equal to the start counts as before midnight.
						if (time == endTime || time.isBefore(endTime)) return true
						if (time == startTime || time.isAfter(startTime)) {
							return false
						}
					} else if (time == startTime || time == endTime || (time.isAfter(startTime) && time.isBefore(endTime))) {
						return false
					}
		}
		return null
	}


}
