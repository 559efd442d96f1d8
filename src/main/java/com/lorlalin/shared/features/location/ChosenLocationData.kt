/*
 * Hand-written Parcelable that carries a chosen location, its order type, a delivery address id
 * (default -1) and a curbside flag.
 */
package com.lorlalin.shared.features.location

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location

data class ChosenLocationData(
    val location: Location,
    val orderType: OrderType,
    val deliveryAddressId: Int = -1,
    val isCurbside: Boolean = false
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel. The order type is written as
     * its enum name and the flag as an int, so true writes 1 and reads back as true.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        location.writeToParcel(out, flags)
        out.writeString(orderType.name)
        out.writeInt(deliveryAddressId)
        out.writeInt(if (isCurbside) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChosenLocationData> {
        override fun createFromParcel(parcel: Parcel): ChosenLocationData {
            return ChosenLocationData(
                location = Location.CREATOR.createFromParcel(parcel),
                orderType = OrderType.valueOf(parcel.readString()!!),
                deliveryAddressId = parcel.readInt(),
                isCurbside = parcel.readInt() != 0
            )
        }
        override fun newArray(size: Int): Array<ChosenLocationData?> {
            return arrayOfNulls(size)
        }
    }
}
