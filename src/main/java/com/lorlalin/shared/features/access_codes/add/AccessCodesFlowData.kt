/*
 * Defines the flow data passed into the access-code flow. The only case shown is a parameterless
 * singleton that parcels itself as one int and always unparcels to the same shared instance.
 */
package com.lorlalin.shared.features.access_codes.add

import android.os.Parcel
import android.os.Parcelable

import com.lorlalin.shared.navigation.FlowData

sealed class AccessCodesFlowData : FlowData {

    class AddAccessCodeFlowData private constructor() : AccessCodesFlowData() {

        companion object {
            @JvmField
            val instance = AddAccessCodeFlowData()

            @JvmField val CREATOR: Parcelable.Creator<AddAccessCodeFlowData> = FlowDataCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class FlowDataCreator : Parcelable.Creator<AddAccessCodeFlowData> {
            override fun createFromParcel(parcel: Parcel): AddAccessCodeFlowData {
                // Consumes the int written by writeToParcel, keeping both sides in step, then
                // returns the shared instance instead of a new object.
                parcel.readInt()
                return instance
            }

            override fun newArray(size: Int): Array<AddAccessCodeFlowData?> = arrayOfNulls(size)
        }
    }
}
