/*
 * Converts Joda DateTime values between zones and turns dates, times and weekdays into strings,
 * enum values and day-part labels. toZone keeps the instant and recomputes the fields, while
 * convertToZone keeps the wall-clock fields and moves the instant. Pattern helpers print through
 * format2 in the device's default locale, and the DateFormatter-based helpers only pass their
 * value on.
 */
package com.lorlalin.shared.util

import com.lorlalin.shared.data.network.model.DayOfWeek
import org.joda.time.DateTimeUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun DateTime.toZone(
    timeZone: TimeZone,
): DateTime =
    withZone(
        DateTimeZone.forTimeZone(timeZone)
    )

/**
 * Keeps the local date and time and swaps the zone, so the instant changes: 10:00 in one zone
 * becomes 10:00 in the other. A receiver already in the target zone object is returned as is.
 */
fun DateTime.convertToZone(
    timeZone: TimeZone,
): DateTime {
    val timeZoneToConvert = DateTimeUtils.getZone(
        DateTimeZone.forTimeZone(timeZone)
    )
    val currentTimeZone = DateTimeUtils.getZone(this.zone)

    return if (timeZoneToConvert !== currentTimeZone) {
        val convertedMillis = currentTimeZone.getMillisKeepLocal(
            timeZoneToConvert,
            this.millis
        )
        DateTime(
            convertedMillis,
            getChronology().withZone(timeZoneToConvert)
        )
    } else this
}

fun formatTime(
    time: LocalTime,
    dateFormatter: DateFormatter
): String {
    return dateFormatter.formatTimeWithDayPart(time)
}

fun formatDate(
    dateFormatter: DateFormatter,
    date: DateTime,
): String {
    return dateFormatter.formatDayMonthYear(date)
}

fun DateTime.formatDateTime(
    dateFormatter: DateFormatter,
): String {
    return dateFormatter.formatMonthDayYear(this)
}

fun formatDateTime(dateFormatter: DateFormatter, date: DateTime): String = date.formatDateTime(dateFormatter)

fun formatDate(date: DateTime, pattern: String): String = date.format2(pattern)

fun DateTime.format2(
    pattern: String
): String =
    DateTimeFormat.forPattern(pattern)
        .withLocale(Locale.getDefault())
        .print(this)

/**
 * Formats the date as `yyyy-MM-dd` (ISO 8601).
 */
val DateTime.formatIsoDate: String get() = format2("yyyy-MM-dd")

val DateTime.formatHourMinute: String get() = format2("HH:mm")


/**
 * Formats the date and time with milliseconds and the zone offset,
 * using the pattern `yyyy-MM-dd'T'HH:mm:ss.SSSZ`.
 */
val DateTime.formatFullTimestamp: String get() = format2(
    "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
).format(this)


/**
 * Numbers Sunday as 1, Monday as 2 through Saturday as 7, matching java.util.Calendar's day
 * constants.
 */
fun DayOfWeek.toIsoDayNumber(): Int {
    return when (this) {
        DayOfWeek.Monday -> 2
        DayOfWeek.Tuesday -> 3
        DayOfWeek.Wednesday -> 4
        DayOfWeek.Thursday -> 5
        DayOfWeek.Friday -> 6
        DayOfWeek.Saturday -> 7
        DayOfWeek.Sunday -> 1
    }
}

/**
 * Reads the hour in the device's default zone: hours 0 to 4 and 18 onward give Evening, 5 to 11
 * Morning, 12 to 17 Afternoon, so 03:30 is Evening.
 */
fun getPartOfTheDay(date: Date): PartOfTheDay {
    val calendar = Calendar.getInstance()
    calendar.time = date
    val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)

    return when (hourOfDay) {
        in 0..4 -> PartOfTheDay.Evening
        in 5..11 -> PartOfTheDay.Morning
        in 12..17 -> PartOfTheDay.Afternoon
        in 18..24 -> PartOfTheDay.Evening
        else -> PartOfTheDay.Morning
    }
}

/**
 * Now is taken in the receiver's zone, so the check is about the calendar day in that zone.
 */
fun DateTime.isToday() = isSameDay(this, nowIn(zone.toTimeZone()))

fun DateTime.isTomorrow(): Boolean {
    // Adds one day to now in the receiver's zone; only day and year are then compared, not the
    // time.
    val tomorrow = nowIn(zone.toTimeZone()).plusDays(1)
    return isSameDay(this, tomorrow)
}

/**
 * Joda numbers days Monday = 1 to Sunday = 7; each maps to the enum value of the same name.
 */
fun getDayOfWeek(dateTime: DateTime): DayOfWeek {
    val numericDayOfWeek = dateTime.dayOfWeek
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
 * Prints 24-hour time with seconds, such as 14:05:09.
 */
fun formatTimeOfDay(time: LocalTime): String {
    val formatter = DateTimeFormat.forPattern(
        "HH:mm:ss"
    ).withLocale(
        Locale.getDefault()
    )
    return formatter.print(time)
}

/**
 * The same instant shown in the location's time zone (its id, such as "America/Toronto"); without
 * one the time stays in its own zone.
 */
fun toLocationDateTime(timeZoneId: String?, dateTime: DateTime): DateTime =
    timeZoneId?.let { dateTime.withZone(DateTimeZone.forID(it)) } ?: dateTime

/**
 * The date written with a Joda pattern, e.g. "yyyy-MM-dd" (the sign-up birth date sent to the server).
 */
fun DateTime.toFormattedString(pattern: String): String = toString(pattern)
