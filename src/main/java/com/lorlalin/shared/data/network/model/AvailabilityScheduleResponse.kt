/*
 * Holds one day's availability window, read from JSON by Gson, with the start and end times kept
 * as unparsed strings. It is Parcelable, so writeToParcel and the nested creator must use the same
 * field order: day name, then start time, then end time.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AvailabilityScheduleResponse(
        @SerializedName("Day")
        val day: DayOfWeek,
        @SerializedName("StartTime")
        val startTime: String,
        @SerializedName("EndTime")
        val endTime: String
) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                // The day is written as its enum name and rebuilt with valueOf, so the writer and
                // reader must share the same constant names.
                writeString(day.name)
                writeString(startTime)
                writeString(endTime)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<AvailabilityScheduleResponse> = AvailabilityScheduleResponseCreator()
        }

        class AvailabilityScheduleResponseCreator : Parcelable.Creator<AvailabilityScheduleResponse> {
                override fun createFromParcel(source: Parcel): AvailabilityScheduleResponse {
                        // Each !! throws if a string is missing, and valueOf throws
                        // IllegalArgumentException for an unknown day name.
                        return AvailabilityScheduleResponse(
                                DayOfWeek.valueOf(source.readString()!!),
                                source.readString()!!,
                                source.readString()!!
                        )
                }

                override fun newArray(size: Int): Array<AvailabilityScheduleResponse?> =
                        arrayOfNulls<AvailabilityScheduleResponse>(size)
        }
}
