/*
 * Holds a latitude and longitude pair that Gson reads and Parcels carry as two raw doubles in that
 * fixed order. Both fields are non-null with 0.0 defaults, so no presence flags are written and
 * createFromParcel reads exactly two doubles.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GeoCoordinateResponse(
    @field:SerializedName("Latitude") val latitude: Double = 0.0,
    @field:SerializedName("Longitude") val longitude: Double = 0.0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GeoCoordinateResponse> =
            object : Parcelable.Creator<GeoCoordinateResponse> {
                override fun createFromParcel(source: Parcel): GeoCoordinateResponse {
                    return GeoCoordinateResponse(
                        latitude = source.readDouble(),
                        longitude = source.readDouble()
                    )
                }
                override fun newArray(size: Int): Array<GeoCoordinateResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Latitude must stay first; swapping these lines without also swapping the reader would
        // exchange the two coordinates.
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }
}
