/*
 * Carries an optional translated name and description and writes and reads both strings in the
 * same order through a Parcel.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class MenuItemGroupLocalization(val name:String?, val description:String?): Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The no-argument constructor yields empty strings, not nulls.
     */
    constructor() : this("", "") // Default constructor

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuItemGroupLocalization> {
        override fun createFromParcel(parcel: Parcel): MenuItemGroupLocalization = MenuItemGroupLocalization(parcel)

        override fun newArray(size: Int): Array<MenuItemGroupLocalization?> = arrayOfNulls(size)
    }
}
