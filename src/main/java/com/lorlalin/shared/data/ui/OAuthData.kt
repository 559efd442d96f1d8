/*
 * Carries a provider name, an access token and a user id, any of which may be null. The object can
 * cross process boundaries as a Parcel or through Java serialization.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class OAuthData(
  val provider: String?,
  private val accessToken: String?,
  private val userId: String?
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three strings are written in constructor order, and createFromParcel reads them back by
     * position, so reordering either side swaps the fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(provider)
        dest.writeString(accessToken)
        dest.writeString(userId)
    }

    companion object {
        private const val serialVersionUID = 7342882026311062621L

        @JvmField
        val CREATOR: Parcelable.Creator<OAuthData> = object : Parcelable.Creator<OAuthData> {
            override fun createFromParcel(source: Parcel): OAuthData =
                OAuthData(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<OAuthData?> = arrayOfNulls(size)
        }
    }
}
