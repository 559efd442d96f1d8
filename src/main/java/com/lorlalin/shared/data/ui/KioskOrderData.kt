/*
 * Carries a printer type and receipt text, both defaulting to empty, and moves them through a
 * Parcel in the order printerType, then receipt.
 */
package com.lorlalin.shared.data.ui

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class KioskOrderData(
    val printerType: String = "",
    val receipt: String = ""
) : Parcelable {

    /**
     * Both reads are asserted non-null with !!, so a Parcel holding null in either slot throws
     * instead of building the object.
     */
    @SuppressLint("ParcelClassLoader")
    @Suppress("UNCHECKED_CAST")
    constructor(parcelIn: Parcel) : this(parcelIn.readString()!!, parcelIn.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(printerType)
        parcel.writeString(receipt)
    }

    companion object CREATOR : Parcelable.Creator<KioskOrderData> {
        override fun createFromParcel(parcel: Parcel): KioskOrderData {
            return KioskOrderData(parcel)
        }

        override fun newArray(size: Int): Array<KioskOrderData?> {
            return arrayOfNulls(size)
        }
    }
}
