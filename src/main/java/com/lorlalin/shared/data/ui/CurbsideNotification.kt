/*
 * Passes three nullable strings through a Parcel, written and read in the same fixed order. It is
 * a plain class, not a data class, so equality and toString use the default identity-based
 * behaviour.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

class CurbsideNotification(
    val code: String?,
    val message: String?,
    val externalCode: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order here is code, message, externalCode. The CREATOR below must read the fields in
        // that same order.
        out.writeString(code)
        out.writeString(message)
        out.writeString(externalCode)
    }

    companion object CREATOR : Parcelable.Creator<CurbsideNotification> {
        override fun createFromParcel(parcel: Parcel): CurbsideNotification {
            return CurbsideNotification(
                code = parcel.readString(),
                message = parcel.readString(),
                externalCode = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CurbsideNotification?> {
            return arrayOfNulls(size)
        }
    }
}
