/*
 * Holds an optional localized name and description and carries them across Android parcels, with
 * writeToParcel and createFromParcel handling the two strings in the same order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class Localization(
    val name: String?,
    val description: String?
) : Parcelable {

    /**
     * The no-argument form fills both fields with empty strings rather than null.
     */
    constructor() : this("", "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Localization> {
        override fun createFromParcel(parcel: Parcel): Localization {
            return Localization(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Localization?> {
            return arrayOfNulls(size)
        }
    }
}
