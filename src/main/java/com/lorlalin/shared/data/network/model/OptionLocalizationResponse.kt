/*
 * Carries a localized option name from JSON and makes it Parcelable. The parcel holds only that
 * one string, so writing and reading need no ordering rules.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OptionLocalizationResponse(
        @field:SerializedName("Name") val name: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OptionLocalizationResponse> {
            // A null name written by writeString reads back as null.
            override fun createFromParcel(parcel: Parcel) = OptionLocalizationResponse(parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<OptionLocalizationResponse>(size)
        }
    }
}
