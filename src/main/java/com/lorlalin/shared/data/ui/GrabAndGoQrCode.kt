/*
 * Holds a tri-state success flag plus a nullable processing message and result, and parcels them
 * in that order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class GrabAndGoQrCode(
    val success: Boolean?,
    val processingMessage: String?,
    val result: String?
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag (0/1) followed by the boolean value
        if (success == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
        // writeString accepts null and readString returns it, so the two strings need no presence
        // flag.
        parcel.writeString(processingMessage)
        parcel.writeString(result)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GrabAndGoQrCode> {
        override fun createFromParcel(parcel: Parcel): GrabAndGoQrCode {
            // The presence flag is read first: ints 1 then 0 give false, while a lone 0 gives null
            // and consumes no second int.
            val success = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val processingMessage = parcel.readString()
            val result = parcel.readString()
            return GrabAndGoQrCode(success, processingMessage, result)
        }

        override fun newArray(size: Int) = arrayOfNulls<GrabAndGoQrCode>(size)
    }

}
