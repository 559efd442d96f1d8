/*
 * Holds one delivery-point time slot parsed by Gson from JSON keys such as "StartTime" and
 * flattens it into an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order: id, four strings, the day list, then date. Changing the order in only
 * one of them would misread every later value.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliveryPointTimeSlotResponse (
    @SerializedName("Id") val id : Int? = null,
    @SerializedName("TimeOfDay") val timeOfDay : String? = null,
    @SerializedName("LastOrderTime") val lastOrderTime :String? = null,
    @SerializedName("StartTime") val startTime : String? = null,
    @SerializedName("EndTime") val endTime : String? = null,
    @SerializedName("DayOfWeeks") val dayOfWeeks : List<DayOfWeek>? = null,
    @SerializedName("Date") val date : String? = null
) : Parcelable {

    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        // These strings need no flag because Parcel.writeString stores null itself.
        parcel.writeString(timeOfDay)
        parcel.writeString(lastOrderTime)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // The list goes out as a presence flag, its size, then each constant's name. For example,
        // two entries become 1, 2, then the two names.
        if (dayOfWeeks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dayOfWeeks.size)
            dayOfWeeks.forEach {
                parcel.writeString(it.name)
            }
        }
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryPointTimeSlotResponse> {
        override fun createFromParcel(parcel: Parcel): DeliveryPointTimeSlotResponse {
            // Each flag read here decides whether the following value is read. The argument order
            // mirrors writeToParcel, and names are turned back into constants with valueOf.
            return DeliveryPointTimeSlotResponse(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { DayOfWeek.valueOf(parcel.readString()!!) },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryPointTimeSlotResponse?> {
            return arrayOfNulls(size)
        }
    }
}
