/*
 * Wraps a single reason string as a Parcelable, writing and reading just that one string.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class DisputeReason(
    val reason: String
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisputeReason> {
        override fun createFromParcel(parcel: Parcel): DisputeReason {
            val reason = parcel.readString()
            // The writer sent a non-null field, so the assertion holds for parcels this class
            // produced.
            return DisputeReason(reason!!)
        }

        override fun newArray(size: Int) = arrayOfNulls<DisputeReason>(size)
    }
}
