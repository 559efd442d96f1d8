/*
 * Pairs a business date string with its day of the week and parcels both as strings, with the day
 * stored as its enum constant name.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.DayOfWeek

data class RotationalDate(
    val businessDate: String,
    val dayOfWeek: DayOfWeek
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessDate)
        parcel.writeString(dayOfWeek.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RotationalDate> {
        override fun createFromParcel(parcel: Parcel): RotationalDate {
            return RotationalDate(
                parcel.readString()!!,
                DayOfWeek.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<RotationalDate?> {
            return arrayOfNulls(size)
        }
    }
}
