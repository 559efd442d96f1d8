/*
 * Like MetaData but with a key or value that may be missing, parceled as two plain strings written
 * key first, then value.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MetaDataResponse(
    @SerializedName("Key")
    val key: String?,
    @SerializedName("Value")
    val value: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString records null itself, so no presence flag is needed, and readString in
        // createFromParcel gives back null wherever null was written.
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaDataResponse> {
        override fun createFromParcel(parcel: Parcel): MetaDataResponse {
            return MetaDataResponse(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MetaDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
