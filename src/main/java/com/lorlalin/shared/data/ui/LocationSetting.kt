/*
 * Holds one named and typed setting value for a location, optionally tied to an order type, and
 * moves it through Android parcels.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType

data class LocationSetting(
    val settingName: String,
    val settingType: String,
    val settingValue: String,
    val orderType: OrderType?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(settingName)
        parcel.writeString(settingType)
        parcel.writeString(settingValue)
        // A 0 or 1 flag comes before the optional order type so the reader knows whether a name
        // follows; for example, a null type writes just 0, while a set type writes 1 and then its
        // enum name.
        if (orderType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(orderType.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocationSetting> {
        override fun createFromParcel(parcel: Parcel): LocationSetting {
            // The three strings must be present; a null read from the parcel fails the !! check.
            return LocationSetting(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    OrderType.valueOf(parcel.readString()!!)
                }
            )
        }

        override fun newArray(size: Int): Array<LocationSetting?> {
            return arrayOfNulls(size)
        }
    }
}
