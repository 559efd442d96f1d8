/*
 * Wraps a brand id as a Parcelable that is written and read back as a single int.
 */
package com.lorlalin.shared.data.brands

import android.os.Parcel
import android.os.Parcelable

data class FavoriteBrand(val id: Int) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteBrand> {
        override fun createFromParcel(parcel: Parcel): FavoriteBrand = FavoriteBrand(parcel.readInt())
        override fun newArray(size: Int): Array<FavoriteBrand?> = arrayOfNulls(size)
    }
}
