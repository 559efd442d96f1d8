/*
 * Carries the 3-D Secure form HTML to CreditCard3dsFormActivity through an intent, parcelled as a
 * single string.
 */
package com.lorlalin.shared.features.payments.cc3ds

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowDataForResult

data class CreditCard3dSecureFormFlowData(val html: String) : FlowDataForResult, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(html)
    }

    companion object CREATOR : Parcelable.Creator<CreditCard3dSecureFormFlowData> {
        override fun createFromParcel(parcel: Parcel): CreditCard3dSecureFormFlowData {
            // The html field is non-null, so a parcel holding a null string throws here instead of
            // building the object.
            return CreditCard3dSecureFormFlowData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CreditCard3dSecureFormFlowData?> {
            return arrayOfNulls(size)
        }
    }
}
