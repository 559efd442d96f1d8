/*
 * Describes one holiday entry for a restaurant: its date, an optional availability time window and
 * a closed flag per service, and makes it Parcelable. The getters turn the stored ISO time strings
 * into Joda LocalTime values, isWithinSchedule compares those values, and dateTime parses the date
 * into a chosen zone. Writing to and reading from a Parcel share one fixed field order.
 */
package com.lorlalin.shared.data.ui

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.util.convertToZone
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

data class Holiday(
    val restaurantId: Int,
    val holidayDateId: Int,
    val holidayName: String,
    val holidayDate: String,
    val availabilityScheduleStartTime: String,
    val availabilityScheduleEndTime: String,
    val takeOutClosedFlag: Boolean,
    val deliveryClosedFlag: Boolean,
    val quickOrderClosedFlag: Boolean,
    val inRestaurantClosedFlag: Boolean,
    val cateringClosedFlag: Boolean,
    val payAtCounterClosedFlag: Boolean,
    val restaurantClosedFlag: Boolean,
    val timeZone: String?
) : Parcelable {
    /**
     * Blank text yields null, which isWithinSchedule treats as no schedule. Any other text must be
     * an ISO time such as "17:30", or parseLocalTime throws IllegalArgumentException.
     */
    fun getAvailabilityScheduleEndTime(): LocalTime? {
        return when {
            availabilityScheduleEndTime.isBlank() -> null
            availabilityScheduleEndTime.isBlank() -> LocalTime()
            else -> ISODateTimeFormat.timeParser().parseLocalTime(availabilityScheduleEndTime)
        }
    }

    fun getAvailabilityScheduleStartTime(): LocalTime? {
        return when {
            availabilityScheduleStartTime.isBlank() -> null
            availabilityScheduleStartTime.isBlank() -> LocalTime()
            else -> ISODateTimeFormat.timeParser().parseLocalTime(availabilityScheduleStartTime)
        }
    }

    /**
     * True only when the end time is set and the start is at or after it. For example, start 22:00
     * with end 02:00 gives true, start 09:00 with end 17:00 gives false, and a blank start gives
     * false.
     */
    fun isWithinSchedule(): Boolean {
        val endTime = getAvailabilityScheduleEndTime() ?: return false
        return getAvailabilityScheduleStartTime()?.isAfter(endTime) == true ||
            getAvailabilityScheduleStartTime()?.equals(endTime) == true
    }

    /**
     * Parses holidayDate with the ISO date-time parser on every access and passes the result to
     * convertToZone. The zone is the stored zone ID, or the device default when none is set; an ID
     * that Java does not recognise resolves to GMT.
     */
    val dateTime: DateTime get() {
        return when {
            timeZone.isNullOrBlank() -> ISODateTimeFormat.dateTimeParser().parseDateTime(holidayDate).convertToZone(
                TimeZone.getDefault()
            )
            else -> ISODateTimeFormat.dateTimeParser().parseDateTime(holidayDate).convertToZone(
                TimeZone.getTimeZone(timeZone)
            )
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each of the four !! reads throws if a null
     * string arrives in its slot, and each flag comes back as true for any non-zero int.
     */
    @SuppressLint("ParcelClassLoader")
    @Suppress("UNCHECKED_CAST")
    constructor(parcelIn: Parcel) : this(
        parcelIn.readInt(),
        parcelIn.readInt(),
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readInt() != 0,
        parcelIn.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(restaurantId)
        parcel.writeInt(holidayDateId)
        parcel.writeString(holidayName)
        parcel.writeString(holidayDate)
        parcel.writeString(availabilityScheduleStartTime)
        parcel.writeString(availabilityScheduleEndTime)
        parcel.writeInt(if (takeOutClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (deliveryClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (quickOrderClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (inRestaurantClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (cateringClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (payAtCounterClosedFlag) 0x01 else 0x00)
        parcel.writeInt(if (restaurantClosedFlag) 0x01 else 0x00)
        parcel.writeString(timeZone)
    }

    companion object CREATOR : Parcelable.Creator<Holiday> {
        override fun createFromParcel(parcel: Parcel): Holiday {
            return Holiday(parcel)
        }

        override fun newArray(size: Int): Array<Holiday?> {
            return arrayOfNulls(size)
        }
    }
}
