/*
 * Holds one day plus a start and end time of availability, compares by value over those three
 * fields, and passes through a Parcel by Java serialization of each Joda value.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime
import org.joda.time.LocalTime

class OrderItemAvailability(
    val date: DateTime,
    val startTime: LocalTime,
    val endTime: LocalTime
): Parcelable{
    /**
     * Reads the three values in the order writeToParcel writes them; the casts fail if the Parcel
     * holds anything else at those positions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as DateTime,
        parcel.readSerializable() as LocalTime,
        parcel.readSerializable() as LocalTime
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderItemAvailability) return false

        // Joda DateTime equality also compares chronology and zone, so the same instant in two
        // zones counts as different.
        if (date != other.date) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal objects hash alike.
        var result = date.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "OrderItemAvailability(date=$date, startTime=$startTime, endTime=$endTime)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(date)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
    }

    companion object CREATOR : Parcelable.Creator<OrderItemAvailability> {
        override fun createFromParcel(parcel: Parcel): OrderItemAvailability {
            return OrderItemAvailability(parcel)
        }

        override fun newArray(size: Int): Array<OrderItemAvailability?> {
            return arrayOfNulls(size)
        }
    }

}
