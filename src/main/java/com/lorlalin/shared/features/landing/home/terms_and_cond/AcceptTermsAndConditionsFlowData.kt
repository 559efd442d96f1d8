/*
 * Flow data types for the terms sheet, each a singleton that implements Parcelable by hand. Each
 * one writes a single int, and its CREATOR reads that int back and discards it, returning the same
 * object. Unparcelling therefore keeps object identity, so equality and is checks still match.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowData

sealed class AcceptTermsAndConditionsFlowData : FlowData, Parcelable {
    object CheckTermsAndConditionsFlowData : AcceptTermsAndConditionsFlowData() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckTermsAndConditionsFlowData> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // The value is read only to move the parcel past what writeToParcel wrote.
                readInt()
                CheckTermsAndConditionsFlowData
            }
            override fun newArray(size: Int) = arrayOfNulls<CheckTermsAndConditionsFlowData?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            // The written value carries no meaning for reading, since createFromParcel ignores it.
            writeInt(1)
        }
    }

    object PlainFlowData : AcceptTermsAndConditionsFlowData() {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlainFlowData> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                readInt()
                PlainFlowData
            }
            override fun newArray(size: Int) = arrayOfNulls<PlainFlowData?>(size)
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeInt(1)
        }
    }
}
