/*
 * Pairs a Menu with a checked flag and carries both through a Parcel: the flag as an int, then the
 * Menu through its own writeToParcel.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class MenuFilterWrapper(val isChecked: Boolean, val menu: Menu) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MenuFilterWrapper> {
        override fun createFromParcel(parcel: Parcel): MenuFilterWrapper {
            return MenuFilterWrapper(parcel)
        }

        override fun newArray(size: Int): Array<MenuFilterWrapper?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in write order: the flag first, where non-zero means checked, then the Menu.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Menu.createFromParcel(parcel)
    )

    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isChecked) 1 else 0)
        menu.writeToParcel(parcel, flags)
    }
}
