/*
 * Describes a restaurant or device entry by id, external device id, name, a device flag and an
 * optional service URL, and it can be passed as a Parcelable or through Java serialization.
 * Equality and the hash cover all five fields. The parcel holds them in constructor order, with
 * the flag stored as an int.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class CustomerRestaurant(
    private val id: Int,
    private val deviceExternalId: String,
    private val deviceName: String,
    private val isDevice: Boolean,
    private val serviceUrl: String?,
) : Parcelable, Serializable {
    /**
     * Sets id to -1, isDevice to false and serviceUrl to null, with empty strings for the two
     * device strings.
     */
    @Suppress("unused")
    constructor() : this(-1, "", "", false, null)

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerRestaurant) return false

        if (id != other.id) return false
        if (deviceExternalId != other.deviceExternalId) return false
        if (deviceName != other.deviceName) return false
        if (isDevice != other.isDevice) return false
        if (serviceUrl != other.serviceUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + deviceExternalId.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + (if (isDevice) 1 else 0)
        // serviceUrl is the only nullable field, and a null value contributes 0 to the hash.
        result = 31 * result + (serviceUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomerRestaurant(id=$id, deviceExternalId=$deviceExternalId, deviceName=$deviceName, isDevice=$isDevice, serviceUrl=$serviceUrl)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(deviceExternalId)
        out.writeString(deviceName)
        out.writeInt(if (isDevice) 1 else 0)
        // This is written last; writeString accepts null, and readString returns it as null.
        out.writeString(serviceUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerRestaurant> = RestaurantCreator()
    }

    class RestaurantCreator : Parcelable.Creator<CustomerRestaurant> {
        override fun newArray(size: Int): Array<CustomerRestaurant?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): CustomerRestaurant {
            // Kotlin evaluates arguments left to right, so the reads follow the write order. Each
            // !! throws if a null arrives where the constructor needs a non-null string.
            return CustomerRestaurant(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0, parcel.readString())
        }
    }
}
