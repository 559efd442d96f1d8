/*
 * Flow data for entering the profile flow, with a single entry-point variant. That variant writes
 * one marker int to a Parcel and comes back as the shared entryPoint instance.
 */
package com.lorlalin.shared.features.profile

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowData

sealed class ProfileFlowData : FlowData{

    class ProfileEntryPointFlow internal constructor(): ProfileFlowData(){
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // createFromParcel reads this int back and discards it. The two sides must write and
            // read the same number of values to keep the parcel position aligned.
            parcel.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<ProfileEntryPointFlow> {
            override fun createFromParcel(parcel: Parcel): ProfileEntryPointFlow {
                parcel.readInt()
                // This returns the shared singleton instead of a new object, so an unparceled
                // value is the same instance as entryPoint.
                return entryPoint
            }

            override fun newArray(size: Int): Array<ProfileFlowData.ProfileEntryPointFlow?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object{
        val entryPoint = ProfileEntryPointFlow()
    }
}
