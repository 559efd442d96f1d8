/*
 * Holds a referral's code, external code and share URL, and supports both Java serialization and
 * Android parceling. The parcel form is the three strings in declaration order, and any of them
 * may be null.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ReferralData(private val code: String?, private val externalCode: String?, private val shareUrl: String?) :
    Serializable,
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(externalCode)
        parcel.writeString(shareUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferralData> {
        override fun createFromParcel(parcel: Parcel): ReferralData {
            return ReferralData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReferralData?> {
            return arrayOfNulls(size)
        }

        /**
         * Pins the serialization version, so serialized instances stay readable as long as this
         * number is unchanged.
         */
        private const val serialVersionUID = 458967L
    }
}
