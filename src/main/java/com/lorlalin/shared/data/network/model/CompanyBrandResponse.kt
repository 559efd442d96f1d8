/*
 * Holds a brand's id and name from JSON and parcels them as an int followed by a string, which
 * CREATOR reads back in the same order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CompanyBrandResponse(
    @SerializedName(PAYLOAD_KEY) val id: Int,
    @SerializedName(PAYLOAD_NAME_KEY) val name: String
) : Parcelable {
    companion object {
        private const val PAYLOAD_KEY = "Id"
        private const val PAYLOAD_NAME_KEY = "Name"

        @JvmField
        val CREATOR: Parcelable.Creator<CompanyBrandResponse> =
            object : Parcelable.Creator<CompanyBrandResponse> {
                override fun createFromParcel(parcel: Parcel): CompanyBrandResponse {
                    return CompanyBrandResponse(
                        id = parcel.readInt(),
                        name = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<CompanyBrandResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id then name, and it must stay the same as the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }
}
