/*
 * Carries a discount item's id and its DiscountLevel, parcelled as an int followed by the level's
 * enum name; Discount writes and reads these records inline within its own parcel.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class DiscountItem(
    val id: Int,
    val level: DiscountLevel
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(level.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountItem> {
        override fun createFromParcel(parcel: Parcel): DiscountItem {
            val id = parcel.readInt()
            // valueOf throws on a name that DiscountLevel does not have.
            val level = DiscountLevel.valueOf(parcel.readString()!!)
            return DiscountItem(id, level)
        }

        override fun newArray(size: Int) = arrayOfNulls<DiscountItem>(size)
    }
}
