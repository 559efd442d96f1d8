/*
 * Holds optional guest contact details and moves them through an Android Parcel. writeToParcel
 * writes the six strings in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.lorlalin.shared.data.ui

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class GuestCustomer(
        val externalId: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val phoneNumber: String? = null,
        val email: String? = null,
        val rank: String? = null
) : Parcelable {

    /**
     * Reads the fields by position, so their order must match writeToParcel exactly. Every field
     * is nullable, so a null that was written comes back as null.
     */
    @SuppressLint("ParcelClassLoader")
    @Suppress("UNCHECKED_CAST")
    constructor(parcelIn: Parcel) : this(
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString(),
            parcelIn.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(phoneNumber)
        parcel.writeString(email)
        parcel.writeString(rank)
    }

    companion object CREATOR : Parcelable.Creator<GuestCustomer> {
        override fun createFromParcel(parcel: Parcel): GuestCustomer {
            return GuestCustomer(parcel)
        }

        override fun newArray(size: Int): Array<GuestCustomer?> {
            return arrayOfNulls(size)
        }
    }
}
