/*
 * Holds a contest's disclaimer and terms text as a Parcelable, writing and reading the two strings
 * in the same order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class ContestLocalizationModel(
        val disclaimer: String,
        val termsConditions: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(disclaimer)
            writeString(termsConditions)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<ContestLocalizationModel> {
        /**
         * Both strings are non-null, so a null read from the parcel throws at !!.
         */
        override fun createFromParcel(parcel: Parcel) = ContestLocalizationModel(
                parcel.readString()!!,
                parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<ContestLocalizationModel>(size)
    }
}
