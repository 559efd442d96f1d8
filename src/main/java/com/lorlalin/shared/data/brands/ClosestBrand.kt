/*
 * Holds a brand id and name, and parcels them as an int followed by a string. createFromParcel
 * must read them back in that same order.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable

data class ClosestBrand(
    val id: Int,
    val name: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ClosestBrand> {
        override fun createFromParcel(source: Parcel?): ClosestBrand {
            // The name is asserted non-null with !!, since the constructor requires a String.
            return ClosestBrand(
                source!!.readInt(),
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ClosestBrand?> = arrayOfNulls(size)
    }
}
