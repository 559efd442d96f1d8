/*
 * Passes a 3-D Secure HTML form and a flag that allows going ahead without it through a Parcel.
 * Both fields are written and read in the same fixed order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

data class CreditCard3dSecureForm(
    val htmlForm: String,
    val proceedToOrderWithoutForm: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(htmlForm)
        // The Boolean is stored as 1 or 0.
        out.writeInt(if (proceedToOrderWithoutForm) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CreditCard3dSecureForm> {
        override fun createFromParcel(parcel: Parcel): CreditCard3dSecureForm {
            return CreditCard3dSecureForm(
                htmlForm = parcel.readString()!!,
                proceedToOrderWithoutForm = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CreditCard3dSecureForm?> {
            return arrayOfNulls(size)
        }
    }
}
