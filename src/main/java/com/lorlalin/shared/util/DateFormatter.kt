/*
 * Turns Joda DateTime and LocalTime values into display strings whose patterns come from Android
 * string resources, so a pattern can differ by resource configuration. Every method reads its
 * pattern at call time, builds a new Joda formatter through createPatternFormatter with the
 * current default locale, and prints the value. The time-bearing methods choose a 24-hour or
 * 12-hour pattern from a flag read once when the implementation is built. The combined
 * date-and-time methods join a date pattern and the time pattern with one space.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.content.res.Resources
import android.text.format.DateFormat
import com.lorlalin.orderon.R
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

interface DateFormatter {

    fun formatDayMonthYear(dateTime: DateTime): String
    fun formatMonthDay(dateTime: DateTime): String
    fun formatMonthDayV2(dateTime: DateTime): String
    fun formatMonthDayYear(dateTime: DateTime): String
    fun formatMonthDayYearV2(dateTime: DateTime): String
    fun formatMonthDayYearTime(dateTime: DateTime): String
    fun formatTime(time: LocalTime): String
    fun formatTimeWithDayPart(time: LocalTime): String
    fun formatWeekMonthDay(dateTime: DateTime): String
    fun formatWeekMonthDayV2(dateTime: DateTime): String
    fun formatWeekMonthDayV3(dateTime: DateTime): String
    fun formatWeekdayShort(dateTime: DateTime): String

    /**
     * Keeps the context's Resources and its 24-hour setting from construction on, so a later
     * change to the device's clock setting is not seen by this instance.
     */
    class DateFormatterImpl(context: Context) : DateFormatter {

        private val resources = context.resources
        private val is24Hour = DateFormat.is24HourFormat(context)

        override fun formatDayMonthYear(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_day_month_year_v2)
            ).print(dateTime)

        override fun formatMonthDay(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day)
            ).print(dateTime)

        /**
         * Not declared on the interface, so callers need a DateFormatterImpl reference to reach
         * it; it prints the month-day-time pattern, a space, then the pattern from getTimeFormat.
         */
        fun formatMonthDayTime(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day_time) + " " + getTimeFormat()
            ).print(dateTime)

        override fun formatMonthDayV2(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day_v2)
            ).print(dateTime)

        override fun formatMonthDayYearV2(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day_year_v2)
            ).print(dateTime)

        override fun formatMonthDayYear(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day_year)
            ).print(dateTime)

        /**
         * Uses the same date pattern as formatMonthDayYearV2, then a space and the getTimeFormat
         * pattern, so in 12-hour mode the time carries its day part.
         */
        override fun formatMonthDayYearTime(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_month_day_year_v2)
                    + " " + getTimeFormat()
            ).print(dateTime)

        /**
         * In 12-hour mode this uses the plain hours-minutes pattern while formatTimeWithDayPart
         * uses the day-part one; in 24-hour mode both print with the same 24-hour pattern.
         */
        override fun formatTime(time: LocalTime): String =
            createPatternFormatter(
                resources.getString(
                    if (is24Hour) R.string.mgn_time_format_24_hours_minutes
                    else R.string.mgn_time_format_hours_minutes
                )
            ).print(time)

        override fun formatTimeWithDayPart(time: LocalTime): String =
            createPatternFormatter(getTimeFormat()).print(time)

        override fun formatWeekdayShort(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_weekday_short)
            ).print(dateTime)

        override fun formatWeekMonthDay(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_week_month_day)
            ).print(dateTime)

        override fun formatWeekMonthDayV2(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_week_month_day_v2)
            ).print(dateTime)

        override fun formatWeekMonthDayV3(dateTime: DateTime): String =
            createPatternFormatter(
                resources.getString(R.string.mgn_date_format_week_month_day_v3)
            ).print(dateTime)

        /**
         * Shared by formatMonthDayTime, formatMonthDayYearTime and formatTimeWithDayPart.
         */
        private fun getTimeFormat() = resources.getString(
            if (is24Hour) R.string.mgn_time_format_24_hours_minutes
            else R.string.mgn_time_format_hours_minutes_day_part
        )

        companion object {
            // The locale is read on each call and not taken from the resources' configuration, so
            // text such as month names follows Locale.getDefault() while the pattern follows the
            // resource.
            private fun createPatternFormatter(pattern: String): DateTimeFormatter =
                DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault())
        }
    }
}
