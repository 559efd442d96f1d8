/*
 * Carries an optional menu item id and an optional menu item group id across Android Parcels. Each
 * id is written as an int presence flag, followed by the value only when it is present. The
 * creator reads the flags and values back in the same order, so both sides must change together.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class Pairing(
    val menuItemId: Int? = null,
    val menuItemGroupId: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (menuItemId != null) {
            parcel.writeInt(1)
            parcel.writeInt(menuItemId)
        } else {
            parcel.writeInt(0)
        }
        // This uses the same flag-then-value layout as above; for example, Pairing(5, null) writes
        // 1, 5, 0.
        parcel.writeInt(if (menuItemGroupId != null) 1 else 0)
        if (menuItemGroupId != null) parcel.writeInt(menuItemGroupId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pairing> = object : Parcelable.Creator<Pairing> {
            override fun createFromParcel(parcel: Parcel): Pairing {
                var itemId: Int? = null
                var groupId: Int? = null
                if (parcel.readInt() != 0) {
                    itemId = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    groupId = parcel.readInt()
                }
                return Pairing(menuItemId = itemId, menuItemGroupId = groupId)
            }

            override fun newArray(size: Int): Array<Pairing?> = arrayOfNulls(size)
        }
    }
}
