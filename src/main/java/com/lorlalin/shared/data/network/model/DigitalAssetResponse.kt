/*
 * Carries one image asset record from Gson-parsed JSON and copies it through an Android Parcel.
 * All five fields are written and read in one fixed order without presence flags. Only imageUrl is
 * typed nullable, and writeString handles its null directly.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DigitalAssetResponse (
    @SerializedName("Seq") val seq : Int=0,
    @SerializedName("ImageLink") val imageLink: String = "",
    @SerializedName("ImageUrl") val imageUrl: String? = "",
    @SerializedName("DigitalAssetName") val digitalAssetName: String = "",
    @SerializedName("Id") val id : Int= 0,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(seq)
        parcel.writeString(imageLink)
        parcel.writeString(imageUrl)
        parcel.writeString(digitalAssetName)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DigitalAssetResponse> {
        /**
         * The two !! reads match the fields typed non-null, while imageUrl is read back as
         * nullable.
         */
        override fun createFromParcel(parcel: Parcel) = DigitalAssetResponse(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<DigitalAssetResponse?>(size)
    }
}
