/*
 * Holds one beacon's identity and distance so it can cross Android components as a Parcelable or
 * be Java-serialized; writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BeaconData @JvmOverloads constructor(
        private val id: Int,
        val major: Int,
        val minor: Int,
        val name: String,
        val restaurantId: Int,
        val uuId: String,
        var distance: Double? = null
) : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeInt(major)
            writeInt(minor)
            writeString(name)
            writeInt(restaurantId)
            writeString(uuId)
            // distance is a 1/0 flag followed by the double, so null writes only 0 and reads back
            // as null.
            distance?.let {
                writeInt(1)
                writeDouble(it)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Matches on uuId ignoring case plus equal major and minor; id, name, restaurantId and
     * distance play no part.
     */
    fun matches(beaconInfo: BeaconInfo): Boolean {
        return this.uuId.equals(beaconInfo.uuId,ignoreCase = true) && this.major == beaconInfo.major && this.minor == beaconInfo.minor
    }

    companion object CREATOR: Parcelable.Creator<BeaconData> {
        /**
         * A null name or uuId read from the parcel throws at !!.
         */
        override fun createFromParcel(parcel: Parcel) = BeaconData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() }
        )


        override fun newArray(size: Int) = arrayOfNulls<BeaconData>(size)
    }
}
