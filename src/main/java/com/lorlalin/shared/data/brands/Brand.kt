/*
 * Describes a brand with its contact details, settings, locations and optional feature flags, and
 * converts it to and from an Android Parcel. writeToParcel writes the fields in a fixed sequence,
 * and the Parcel constructor reads them back in that same sequence, so the two must change
 * together. Each nullable field is preceded by an int presence flag (0 for null, 1 otherwise), and
 * each list is preceded by its size.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.Address
import com.lorlalin.shared.data.ui.Location

data class Brand(
    val id: Int,
    val name: String,
    val supportEmail: String?,
    val address: Address?,
    val distance: Double?,
    val settings: BrandSettings?,
    val brandLocations: List<BrandLocation>,
    val locations: List<Location>?,
    val hasRewards: Boolean?,
    val mobileOrderingFlag: Boolean?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Because name is read with
     * !!, a parcel holding a null name throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else Address.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else BrandSettings.CREATOR.createFromParcel(parcel),
        mutableListOf<BrandLocation>().apply {
            // brandLocations has no presence flag, only a size count, so a size of 0 gives an
            // empty list rather than null.
            repeat(parcel.readInt()) {
                add(BrandLocation.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else mutableListOf<Location>().apply {
            // This is reached only when the presence flag was nonzero; the next int is the element
            // count.
            repeat(parcel.readInt()) {
                add(Location.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    /**
     * Any change here must be mirrored in the Parcel constructor. For example, distance = 2.5
     * writes int 1 and then double 2.5, while distance = null writes only int 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(supportEmail)
        parcel.writeInt(if (address == null) 0 else 1)
        if (address != null) {
            address.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (distance == null) 0 else 1)
        if (distance != null) {
            parcel.writeDouble(distance)
        }
        parcel.writeInt(if (settings == null) 0 else 1)
        if (settings != null) {
            settings.writeToParcel(parcel, flags)
        }
        parcel.writeInt(brandLocations.size)
        brandLocations.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (locations == null) 0 else 1)
        if (locations != null) {
            parcel.writeInt(locations.size)
            locations.forEach { it.writeToParcel(parcel, flags) }
        }
        // Each Boolean takes up to two ints: hasRewards = false writes 1 and then 0, and null
        // writes just 0.
        parcel.writeInt(if (hasRewards == null) 0 else 1)
        if (hasRewards != null) {
            parcel.writeInt(if (hasRewards) 1 else 0)
        }
        parcel.writeInt(if (mobileOrderingFlag == null) 0 else 1)
        if (mobileOrderingFlag != null) {
            parcel.writeInt(if (mobileOrderingFlag) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Brand> {
        override fun createFromParcel(parcel: Parcel): Brand {
            return Brand(parcel)
        }

        override fun newArray(size: Int): Array<Brand?> {
            return arrayOfNulls(size)
        }
    }
}
