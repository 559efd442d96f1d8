/*
 * Holds three optional localized texts for a location and passes them through Android parcels,
 * with createFromParcel reading them in the order writeToParcel uses: newsText, name,
 * aboutMessage.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class LocationLocalization(
    val newsText: String?,
    val name: String?,
    val aboutMessage: String?
) : Parcelable {

    /**
     * The no-argument form leaves all three texts null, unlike Localization, whose empty form uses
     * empty strings.
     */
    constructor() : this(null, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(newsText)
        parcel.writeString(name)
        parcel.writeString(aboutMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationLocalization> {
        override fun createFromParcel(parcel: Parcel): LocationLocalization {
            return LocationLocalization(
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationLocalization?> {
            return arrayOfNulls(size)
        }
    }
}
