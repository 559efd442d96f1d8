/*
 * Carries one key and value pair, read from JSON by Gson, between Android components as a Parcel
 * of two strings written key first, then value.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A key and value pair of extra data.
 * */
data class MetaData(
    @SerializedName("Key")
    val key: String,
    @SerializedName("Value")
    var value: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            // Both properties are non-null, so the !! assumes the parcel came from writeToParcel.
            // A null string in the stream would throw here.
            return MetaData(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MetaData?> {
            return arrayOfNulls(size)
        }
    }
}
