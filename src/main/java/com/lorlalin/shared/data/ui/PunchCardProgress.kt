/*
 * Holds a punch card's progress type, current value and threshold, and parcels them as a string
 * followed by two nullable Ints. Each Int is written as a 0 flag, or as a 1 flag and then the
 * number. PromotionTrigger embeds this encoding after its own presence flag and reads it back
 * through this companion's createFromParcel.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class PunchCardProgress(
    val type: String?,
    val value: Int?,
    val threshold: Int?
) : Parcelable {

    constructor() : this(null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        value.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        threshold.let {
            if (it == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PunchCardProgress> {
        override fun createFromParcel(parcel: Parcel): PunchCardProgress {
            // Reads in write order, so with value 3 and threshold 10 the stream after the type
            // string is 1, 3, 1, 10.
            return PunchCardProgress(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PunchCardProgress?> {
            return arrayOfNulls(size)
        }
    }
}
