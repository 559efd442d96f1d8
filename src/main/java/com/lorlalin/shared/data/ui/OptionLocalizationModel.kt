/*
 * Holds one optional localized name and carries it through a Parcel or Java serialization.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class OptionLocalizationModel constructor(
    val name: String?
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            // writeString accepts null and readString returns it as null, so a missing name
            // round-trips unchanged.
            it.writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<OptionLocalizationModel> {
        override fun createFromParcel(parcel: Parcel): OptionLocalizationModel {
            return OptionLocalizationModel(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OptionLocalizationModel?> {
            return arrayOfNulls(size)
        }
    }
}
