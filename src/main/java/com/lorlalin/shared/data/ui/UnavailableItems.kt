/*
 * Groups UnavailableItem entries under a restaurant id and parcels them as the id, then the count,
 * then each entry's own record.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class UnavailableItems(
    val restaurantId: Int = -1,
    val items: List<UnavailableItem> = listOf()
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnavailableItems> = UnavailableItemsCreator()
    }

    // Parcelable implementation
    class UnavailableItemsCreator : Parcelable.Creator<UnavailableItems> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            UnavailableItems(
                restaurantId = readInt(),
                items = readInt().let { count ->
                    ArrayList<UnavailableItem>(count).apply {
                        // Each entry is read by UnavailableItem's creator from the current
                        // position, so the entries must be read back to back in write order. For
                        // example, restaurantId 7 with two entries reads as 7, then 2, then two
                        // item records.
                        repeat(count) { add(UnavailableItem.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<UnavailableItems?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(restaurantId)
            // Size followed by each element, without per-element markers
            writeInt(items.size)
            items.forEach { it.writeToParcel(out, flags) }
        }
    }
}
