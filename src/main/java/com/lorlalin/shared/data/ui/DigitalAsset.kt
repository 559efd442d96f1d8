/*
 * Describes a digital asset, with an image link, a name, a count and a numeric type, and passes it
 * between components as a Parcelable. The parcel order is count, imageLink, digitalAssetName, then
 * type.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable

class DigitalAsset(
    val imageLink: String,
    val count: Int,
    val type: Int,
    val digitalAssetName: String
) : Parcelable {

    /**
     * The no-argument form gives empty strings and zeros.
     */
    constructor() : this("", 0, 0, "")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DigitalAsset> = DigitalAssetCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    class DigitalAssetCreator : Parcelable.Creator<DigitalAsset> {
        override fun createFromParcel(parcel: Parcel): DigitalAsset {
            // Reads in the order writeToParcel writes, not in constructor order.
            val count = parcel.readInt()
            val imageLink = parcel.readString()
            val digitalAssetName = parcel.readString()
            val type = parcel.readInt()

            // Null strings from the parcel throw here, because both fields are non-null.
            return DigitalAsset(imageLink!!, count, type, digitalAssetName!!)
        }

        override fun newArray(size: Int): Array<DigitalAsset?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(count)
            writeString(imageLink)
            writeString(digitalAssetName)
            writeInt(type)
        }
    }
}
