/*
 * Carries one named location setting with its type, optional value and optional OrderType from
 * JSON. It parcels these as three strings followed by a flagged order type, which createFromParcel
 * reads back in the same order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocationSettingResponse(
    @SerializedName("SettingName") val settingName: String,
    @SerializedName("SettingType") val settingType: String,
    @SerializedName("SettingValue") val settingValue: String?,
    @SerializedName("OrderType") val orderType: OrderType?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(settingName)
        dest.writeString(settingType)
        dest.writeString(settingValue)
        // The enum is stored by its name behind a 0/1 flag, so createFromParcel reads a name only
        // after flag 1, and valueOf throws if that name matches no OrderType constant.
        if (orderType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(orderType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<LocationSettingResponse> {
        override fun createFromParcel(parcel: Parcel): LocationSettingResponse {
            return LocationSettingResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if(parcel.readInt() == 0) null else OrderType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<LocationSettingResponse?> {
            return arrayOfNulls(size)
        }
    }
}
