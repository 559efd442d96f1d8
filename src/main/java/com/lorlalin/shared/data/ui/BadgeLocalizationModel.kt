/*
 * A parcelable wrapper for one localized badge label. It writes just the label, and
 * createFromParcel reads it back with a non-null assertion, which holds for any instance this
 * class wrote.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

class BadgeLocalizationModel(
    val label: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(label)
        }
    }

    companion object CREATOR : Parcelable.Creator<BadgeLocalizationModel> {
        override fun createFromParcel(parcel: Parcel): BadgeLocalizationModel {
            return BadgeLocalizationModel(
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<BadgeLocalizationModel?> = arrayOfNulls(size)
    }
}
