/*
 * Holds one weekly time slot as a day name and two time strings, and parses them on demand into a
 * DayOfWeek and Joda LocalTimes. Every computed property parses again on each read, and nothing is
 * cached. equals, hashCode and toString work on the raw strings, so two slots with the same times
 * spelled differently are not equal.
 */
package com.lorlalin.shared.data.ui

import org.joda.time.format.ISODateTimeFormat
import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.DayOfWeek
import org.joda.time.LocalTime

class AvailabilitySchedule(
    val day: String = "",
    val startTime: String = "",
    val endTime: String = ""
) : Parcelable {
    /**
     * DayOfWeek.valueOf throws IllegalArgumentException unless day is exactly a constant name, and
     * that includes the empty default.
     */
    val dayOfWeek: DayOfWeek
        get() = DayOfWeek.valueOf(day)

    /** The names the availability calculation reads. */
    val scheduleDay: DayOfWeek get() = dayOfWeek
    val scheduleStart: LocalTime get() = parseStartTime()
    val scheduleEnd: LocalTime get() = parseEndTime()
    /** The slot ends after midnight (its end is not after its start). */
    val isOnlyAfterMidnightAvailability: Boolean get() = startsAtOrAfterEnd()

    fun parseStartTime(): LocalTime {
        return parseLocalTime(startTime)
    }

    fun parseEndTime(): LocalTime {
        return parseLocalTime(endTime)
    }

    /**
     * For example, start 22:00 with end 02:00 gives true, as does 09:00 with 09:00, while 09:00
     * with 17:00 gives false.
     */
    fun startsAtOrAfterEnd(): Boolean {
        return parseStartTime().isAfter(parseEndTime()) || parseStartTime() == parseEndTime()
    }

    // A blank string gives the current time.
    private fun parseLocalTime(value: String): LocalTime {
        return if (value.isBlank()) {
            LocalTime()
        } else {
            // Parses ISO time text such as 22:30 or 22:30:15, and malformed text makes the parser
            // throw IllegalArgumentException.
            org.joda.time.format.ISODateTimeFormat.timeParser().parseLocalTime(value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvailabilitySchedule) return false

        if (day != other.day) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = day.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvailabilitySchedule(day=$day, startTime=$startTime, endTime=$endTime)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    companion object CREATOR : Parcelable.Creator<AvailabilitySchedule> {
        override fun createFromParcel(parcel: Parcel): AvailabilitySchedule {
            // Reads day, start and end in the order writeToParcel writes them.
            return AvailabilitySchedule(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<AvailabilitySchedule?> {
            return arrayOfNulls(size)
        }
    }
}
