/*
 * Describes one sign-in provider by combining an AuthorizationInfo, an optional LogoutInfo and an
 * optional token-exchange AuthorizationInfo with its name and identifiers. It sends all of this
 * through a Parcel by writing each nested object's fields inline in one stream.
 */
package com.lorlalin.socialhub.openid.base.data

import android.os.Parcel
import android.os.Parcelable

data class OpenProvider(
    val authorization: AuthorizationInfo,
    val brandId: String?,
    val logout: LogoutInfo?,
    val name: String,
    val provider: String,
    val tokenExchange: AuthorizationInfo?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        authorization.writeToParcel(dest, flags)
        dest.writeString(brandId)
        // Each nullable nested object is preceded by a flag, 1 when present and 0 when null, so
        // the reader knows whether its fields follow.
        logout?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(name)
        dest.writeString(provider)
        tokenExchange?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<OpenProvider> {
            override fun createFromParcel(source: Parcel): OpenProvider {
                // Reads must follow the exact write order. A nested reader consumes only its own
                // fields and leaves the Parcel positioned at brandId.
                val authorization = AuthorizationInfo.CREATOR.createFromParcel(source)
                val brandId = source.readString()
                val logout = if (source.readInt() == 0) null else LogoutInfo.CREATOR.createFromParcel(source)
                val name = source.readString()!!
                val provider = source.readString()!!
                val tokenExchange = if (source.readInt() == 0) null else AuthorizationInfo.CREATOR.createFromParcel(source)
                return OpenProvider(authorization, brandId, logout, name, provider, tokenExchange)
            }

            override fun newArray(size: Int) = arrayOfNulls<OpenProvider>(size)
        }
    }
}
