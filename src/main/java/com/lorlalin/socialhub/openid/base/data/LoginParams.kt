/*
 * Holds the nine string settings of a login request and flattens them into a Parcel as plain
 * strings.
 */
package com.lorlalin.socialhub.openid.base.data

import android.os.Parcel
import android.os.Parcelable

data class LoginParams(
    val url: String,
    val clientId: String,
    val responseType: String,
    val redirectUrl: String,
    val scope: String,
    val state: String,
    val tokenExchangeUrl: String,
    val clientSecret: String,
    val grantType: String
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes the fields in declaration order, and createFromParcel reads them back by position
     * into the constructor, so adding or reordering a field means changing both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(clientId)
        dest.writeString(responseType)
        dest.writeString(redirectUrl)
        dest.writeString(scope)
        dest.writeString(state)
        dest.writeString(tokenExchangeUrl)
        dest.writeString(clientSecret)
        dest.writeString(grantType)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<LoginParams> {
            // Each !! throws NullPointerException if a read returns null.
            override fun createFromParcel(source: Parcel) = LoginParams(
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<LoginParams>(size)
        }
    }
}
