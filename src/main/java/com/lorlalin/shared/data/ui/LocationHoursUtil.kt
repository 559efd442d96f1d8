package com.lorlalin.shared.data.ui

import org.joda.time.format.ISODateTimeFormat
import org.joda.time.LocalTime
import support.StatusUtil

val START_OF_DAY: LocalTime =
    org.joda.time.format.ISODateTimeFormat.timeParser().parseLocalTime("00:00:00")
val END_OF_DAY: LocalTime =
    org.joda.time.format.ISODateTimeFormat.timeParser().parseLocalTime("23:59:00")

/**
 * The day's bounds under the names the menu rows read (an opening from START_OF_DAY to END_OF_DAY
 * is shown as all day).
 */
object LocationHoursUtil {
    val startOfDay: LocalTime get() = START_OF_DAY
    val endOfDay: LocalTime get() = END_OF_DAY
}

/**
 * && binds before ||: true when take-out is closed and status unset, or do-not-disturb with mobile
 * ordering.
 */
fun Location.isAvailableForOrder(isDoNotDisturbOn: Boolean): Boolean {
    return !canOrderNow() && !StatusUtil.isSet(availabilityStatus) || isDoNotDisturbOn && isMobileOrderingFlag
}

fun Location.isAllDay(): Boolean {
    // Equal start and end times also count as all day.
    return startTime == endTime || (startTime == START_OF_DAY && endTime == END_OF_DAY)
}
