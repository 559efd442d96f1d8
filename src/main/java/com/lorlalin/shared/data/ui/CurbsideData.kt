/*
 * Moves optional curbside pickup details through a Parcel and also supports Java serialization.
 * All four fields may be null. The id carries a presence flag, and each string field relies on
 * writeString and readString passing null through.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class CurbsideData(
    val id: Int?,
    val carPlateNumber: String?,
    val carMakeAndColor: String?,
    val otherDetails: String?
) : Parcelable, java.io.Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A presence flag precedes the optional id
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        writeString(carPlateNumber)
        writeString(carMakeAndColor)
        writeString(otherDetails)
    }


    companion object CREATOR : Parcelable.Creator<CurbsideData> {
        override fun createFromParcel(parcel: Parcel): CurbsideData {
            return CurbsideData(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                carPlateNumber = parcel.readString(),
                carMakeAndColor = parcel.readString(),
                otherDetails = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CurbsideData?> {
            return arrayOfNulls(size)
        }
    }
}
