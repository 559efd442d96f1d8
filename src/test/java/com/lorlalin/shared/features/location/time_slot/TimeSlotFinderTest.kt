package com.lorlalin.shared.features.location.time_slot

import com.lorlalin.shared.data.availability.AvailabilityHelper
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

/** The delivery time-slot rule that a slot time past midnight belongs to the previous day's overnight opening (a whole day is one). */
class TimeSlotFinderTest {
    private val finder = TimeSlotFinder(
        AvailabilityHelper.createRestaurantAvailability(
            listOf(AvailabilitySchedule("Friday", "18:00", "02:00"), AvailabilitySchedule("Monday", "09:00", "17:00"), AvailabilitySchedule("Sunday", "00:00", "00:00")),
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
        // Equal opening and closing (00:00 to 00:00) is the whole day, as the hours views and the availability read it.
        assertEquals(false, finder.matchesSchedule(DayOfWeek.Sunday, LocalTime(12, 0)))
    }
}
