package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import com.lorlalin.shared.data.ui.DeliveryPointTimeSlot
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

/** The delivery time-slot rule that a slot time past midnight belongs to the previous day's overnight opening. */
class TimeSlotFinderTest {
    private val finder = TimeSlotFinder(
        AvailabilityHelper.createRestaurantAvailability(
            listOf(AvailabilitySchedule("Friday", "18:00", "02:00"), AvailabilitySchedule("Monday", "09:00", "17:00")),
            emptyList()
        ),
        TimeZone.getTimeZone("UTC"),
        0
    )

    @Test
    fun aTimeIsMatchedToTheSideOfMidnightItFallsOn() {
        assertEquals(true, finder.matchesSchedule(DayOfWeek.Friday, LocalTime(1, 0)))
        assertEquals(false, finder.matchesSchedule(DayOfWeek.Friday, LocalTime(20, 0)))
        assertEquals(false, finder.matchesSchedule(DayOfWeek.Monday, LocalTime(12, 0)))
        assertEquals(null, finder.matchesSchedule(DayOfWeek.Monday, LocalTime(20, 0)))
    }

    @Test
    fun aLocationOpenTheWholeDayOffersItsSlots() {
        // 00:00 to 00:00 every day (as King St's hours): equal times are the whole day, as the app's hours views and its
        // availability read them, so noon falls before midnight of that day's opening.
        val wholeDay = TimeSlotFinder(
            AvailabilityHelper.createRestaurantAvailability(DayOfWeek.values().map { AvailabilitySchedule(it.name, "00:00", "00:00") }, emptyList()),
            TimeZone.getDefault(),
            0
        )
        assertEquals(false, wholeDay.matchesSchedule(DayOfWeek.Monday, LocalTime(12, 0)))

        // The lunch slot (order by 11:30), asked for tomorrow morning, is tomorrow at noon.
        val lunch = DeliveryPointTimeSlot(1, "12:00:00", "11:30:00", null, null, DayOfWeek.values().toList(), null, false, false)
        val tomorrow = DateTime.now().plusDays(1).withTime(9, 0, 0, 0)
        assertEquals(tomorrow.withTime(12, 0, 0, 0), wholeDay.findAvailability(lunch, tomorrow, false)?.deliveryDateTime)
    }
}
