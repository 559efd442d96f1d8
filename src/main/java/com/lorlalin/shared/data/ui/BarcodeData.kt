/*
 * Pairs an optional barcode type with its optional data string so both can pass through a Parcel.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.BarcodeType

data class BarcodeData(
    val type: BarcodeType?,
    val data: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A 0/1 flag comes first; when it is set, the enum constant's name follows and
            // createFromParcel turns it back with valueOf. The data string needs no flag because
            // writeString and readString carry null themselves.
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(type.name)
            }

            writeString(data)
        }
    }

    companion object CREATOR : Parcelable.Creator<BarcodeData> {
        override fun createFromParcel(parcel: Parcel): BarcodeData {
            return BarcodeData(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    BarcodeType.valueOf(parcel.readString()!!)
                },

                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<BarcodeData?> = arrayOfNulls(size)
    }
}
