/*
 * Works with weekdays and dates in a given zone: finds the first day with a schedule entry, finds
 * the next date on a weekday, and steps the DayOfWeek enum forward. nextDay is the single step the
 * other weekday functions repeat, and a null TimeZone means the device's default zone.
 */
package com.lorlalin.shared.util

import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.AvailabilitySchedule
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import java.util.TimeZone

@JvmName("isSameDayAs")
fun DateTime.isSameDay(other: DateTime): Boolean = isSameDay(this, other)

/**
 * Fields are read in each value's own zone, so values in different zones compare by their local
 * dates.
 */
fun isSameDay(
    date1: DateTime,
    date2: DateTime
): Boolean {
    // Compare day-of-year and year
    return (date1.dayOfYear == date2.dayOfYear) && (date1.year().get() == date2.year().get())
}

/**
 * Checks fromDay and then the six days after it, returning the first day with an entry and the
 * first entry listed for it; an empty list gives null. From Friday with only a Monday entry, it
 * checks Friday, Saturday and Sunday, then returns Monday.
 */
fun findAvailabilityFrom(
    availabilityList: List<AvailabilitySchedule>,
    fromDay: DayOfWeek
): Pair<DayOfWeek, AvailabilitySchedule>? {
    var currentDay = fromDay
    for (i in 1..7) {
        val availabilityForThatDay = availabilityList.find { it.dayOfWeek == currentDay }
        if (availabilityForThatDay != null) {
            return Pair(currentDay, availabilityForThatDay)
        }
        currentDay = currentDay.nextDay()
    }
    return null
}

fun nowIn(timezone: TimeZone?): DateTime {
    return DateTime(DateTimeZone.forTimeZone(timezone ?: TimeZone.getDefault()))
}

fun TimeZone?.currentDayOfWeek(): DayOfWeek {
    val now = if (this == null) DateTime() else DateTime(DateTimeZone.forTimeZone(this))
    val numericDayOfWeek = now.dayOfWeek().get()
    return when (numericDayOfWeek) {
        DateTimeConstants.MONDAY -> DayOfWeek.Monday
        DateTimeConstants.TUESDAY -> DayOfWeek.Tuesday
        DateTimeConstants.WEDNESDAY -> DayOfWeek.Wednesday
        DateTimeConstants.THURSDAY -> DayOfWeek.Thursday
        DateTimeConstants.FRIDAY -> DayOfWeek.Friday
        DateTimeConstants.SATURDAY -> DayOfWeek.Saturday
        DateTimeConstants.SUNDAY -> DayOfWeek.Sunday
        else -> throw Exception("Invalid day number: $numericDayOfWeek")
    }
}

/**
 * The time of day is not compared with now, so a matching today is returned even if that time has
 * passed. Otherwise, from Wednesday looking for Friday, the loop reaches Friday at it = 1 and adds
 * 2 days.
 */
fun nearestDateOf(dayOfWeek: DayOfWeek, timezone: TimeZone?, time: LocalTime): DateTime {
    var currentDay = timezone.currentDayOfWeek()
    val currentDate = nowIn(timezone)
    val currentDateWithTime =currentDate.withMillisOfDay(time.millisOfDay)

    // Check for the current day first
    if (currentDay == dayOfWeek) {
        return currentDateWithTime
    }

    // Increment to find the next day with the same day_of_week
    repeat(6) {
        currentDay = currentDay.nextDay()
        if (currentDay == dayOfWeek) {
            val daysToAdd = it + 1
            return currentDateWithTime.plusDays(daysToAdd)
        }
    }

    throw Exception("Cannot find nearest date for dayOfWeek: $dayOfWeek")
}

/**
 * Returns the next day of the week in the cycle.
 * @return The next day of the week (e.g., Monday ➞ Tuesday, Sunday ➞ Monday).
 */
fun DayOfWeek.nextDay(): DayOfWeek {
    return when (this) {
        DayOfWeek.Monday -> DayOfWeek.Tuesday
        DayOfWeek.Tuesday -> DayOfWeek.Wednesday
        DayOfWeek.Wednesday -> DayOfWeek.Thursday
        DayOfWeek.Thursday -> DayOfWeek.Friday
        DayOfWeek.Friday -> DayOfWeek.Saturday
        DayOfWeek.Saturday -> DayOfWeek.Sunday
        DayOfWeek.Sunday -> DayOfWeek.Monday
    }
}

/**
 * Counts above 7 drop whole weeks first, so Monday plus 10 becomes Monday plus 3, which is
 * Thursday; negative counts run no steps and return the receiver.
 */
fun DayOfWeek.plusDays(daysToAdd: Int): DayOfWeek {
    if(daysToAdd > 7) {
        return this.plusDays(daysToAdd - 7)
    } else if(daysToAdd == 0) {
        return this
    } else {
        var tempDayOfWeek = this
        repeat(daysToAdd) {
            tempDayOfWeek = tempDayOfWeek.nextDay()
        }
        return tempDayOfWeek
    }
}

fun TimeZone?.tomorrowDayOfWeek(): DayOfWeek {
    return this.currentDayOfWeek().nextDay()
}
