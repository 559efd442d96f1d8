/*
 * Holds a latitude and longitude pair that parcels as two doubles in that order and converts to a
 * Google Maps LatLng.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * This is a plain class rather than a data class, so equals compares references, not coordinates;
 * both values default to 0.0.
 */
class GeoCoordinate(val latitude: Double = 0.0, val longitude: Double = 0.0) : Parcelable {

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeoCoordinate> {
        override fun createFromParcel(parcel: Parcel): GeoCoordinate {
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            return GeoCoordinate(latitude, longitude)
        }

        override fun newArray(size: Int) = arrayOfNulls<GeoCoordinate?>(size)
    }

}
