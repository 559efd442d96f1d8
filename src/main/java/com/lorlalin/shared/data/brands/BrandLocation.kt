/*
 * Describes one brand location with optional preferences and an optional beacon list. It is
 * parcelled with the same flag-then-value layout that Brand uses and is also marked Serializable.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.BeaconData
import com.lorlalin.shared.data.ui.Preferences
import java.io.Serializable

data class BrandLocation(
    val id: Int,
    val name: String,
    val preferences: Preferences?,
    val beacons: List<BeaconData>?
) : Parcelable, Serializable {
    /**
     * Reads id and name, then a presence flag before preferences and another before the beacon
     * count and entries, matching writeToParcel. A null name throws on !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else Preferences.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else mutableListOf<BeaconData>().apply {
            repeat(parcel.readInt()) {
                add(BeaconData.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(if (preferences == null) 0 else 1)
        if (preferences != null) {
            preferences.writeToParcel(parcel, flags)
        }
        // A null beacons list writes only 0, while an empty list writes 1 and then size 0, so the
        // two cases come back distinct.
        parcel.writeInt(if (beacons == null) 0 else 1)
        if (beacons != null) {
            parcel.writeInt(beacons.size)
            beacons.forEach { it.writeToParcel(parcel, flags) }
        }

    }

    /**
     * Brand's Parcel constructor calls this to read each brand location in turn.
     */
    companion object CREATOR : Parcelable.Creator<BrandLocation> {
        override fun createFromParcel(parcel: Parcel): BrandLocation {
            return BrandLocation(parcel)
        }

        override fun newArray(size: Int): Array<BrandLocation?> {
            return arrayOfNulls(size)
        }
    }
}
