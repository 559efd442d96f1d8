/*
 * Holds the sign-up form values and implements Parcelable by hand, so they can be written to an
 * Android Parcel and rebuilt from one.
 */
package com.lorlalin.shared.features.registration.signup

import android.os.Parcel
import android.os.Parcelable

data class CustomerSignUpData(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phone: String = "",
    val postalCode: String = "",
    val password: String = "",
    val serverBirthDate: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so adding or reordering a field means changing both together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(firstName)
            writeString(lastName)
            writeString(email)
            writeString(phone)
            writeString(postalCode)
            writeString(password)
            writeString(serverBirthDate)
        }
    }


    class CustomerSignUpDataCreator : Parcelable.Creator<CustomerSignUpData> {
        override fun createFromParcel(source: Parcel): CustomerSignUpData {
            // Each read uses !!, so a null string in the parcel throws; writeToParcel only writes
            // the non-null properties, so its own output always reads back.
            return CustomerSignUpData(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<CustomerSignUpData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CustomerSignUpData> = CustomerSignUpDataCreator()
    }
}
