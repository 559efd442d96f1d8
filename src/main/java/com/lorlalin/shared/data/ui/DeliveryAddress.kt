/*
 * Holds one delivery address that can travel in Android parcels, written by hand, and through Java
 * serialization. writeToParcel emits every field in a fixed order, and CREATOR.createFromParcel
 * reads them back in that same order, so both lists must change together.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * JvmOverloads gives Java callers constructors that leave out trailing parameters, which then take
 * these defaults.
 */
data class DeliveryAddress @JvmOverloads constructor(
    val id: Int? = null,
    val defaultAddressFlag: Boolean = false,
    val streetName: String = "",
    val suiteNumber: String = "",
    val buzzCode: String = "",
    val postalCode: String = "",
    val country: String = "",
    val countryCode: String? = null,
    val province: String = "",
    val provinceCode: String? = null,
    val city: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val defaultDeliveryAddressFlag: Boolean = false,
    val phoneNumber: String? = null,
    val notes: String = "",
    val addressLine1: String? = null,
    val label: String? = null,
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Nullable id: presence flag followed by the value
        if (id == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(id)
        }
        // Booleans are written as 1 or 0 and read back as true for any nonzero int.
        writeInt(if (defaultAddressFlag) 1 else 0)
        writeString(streetName)
        writeString(suiteNumber)
        writeString(buzzCode)
        writeString(postalCode)
        writeString(country)
        writeString(countryCode)
        writeString(province)
        writeString(provinceCode)
        writeString(city)
        writeDouble(latitude)
        writeDouble(longitude)
        writeInt(if (defaultDeliveryAddressFlag) 1 else 0)
        writeString(phoneNumber)
        writeString(notes)
        writeString(addressLine1)
        writeString(label)
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAddress> {
        /**
         * A const in a companion object becomes a static field of DeliveryAddress, which is where
         * Java serialization looks for its version number.
         */
        private const val serialVersionUID = 458969L

        override fun createFromParcel(parcel: Parcel): DeliveryAddress = with(parcel) {
            // Arguments are positional and follow the write order. Each !! assumes writeToParcel
            // stored that string non-null, and throws otherwise.
            DeliveryAddress(
                if (readInt() == 0) null else readInt(),
                readInt() != 0,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString(),
                readString()!!,
                readString(),
                readString()!!,
                readDouble(),
                readDouble(),
                readInt() != 0,
                readString(),
                readString()!!,
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryAddress?> {
            return arrayOfNulls(size)
        }
    }
}
