/*
 * Names the menu entity a discount applies to, as three optional ids from JSON, and converts it to
 * the UI-side DiscountItem. It is both Serializable and Parcelable. The parcel form is three
 * flag-plus-value pairs in the order menuId, menuItemGroupId, menuItemId, which createFromParcel
 * reads back in that same order.
 */
package com.lorlalin.shared.data.network.model

import android.os.Parcel
import android.os.Parcelable

import com.lorlalin.shared.data.ui.DiscountItem
import com.lorlalin.shared.data.ui.DiscountLevel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DiscountItemResponse(
    @SerializedName("MenuId") val menuId: Int?,
    @SerializedName("MenuItemGroupId") val menuItemGroupId: Int?,
    @SerializedName("MenuItemId") val menuItemId: Int?
) : Serializable, Parcelable {
    /**
     * The most specific id present wins: menuItemId over menuItemGroupId over menuId. With ids 5,
     * 7 and 9 for menu, group and item, the result is DiscountItem(9, MENU_ITEM). With all three
     * null, it falls back to -1 at menu level.
     */
    fun toDiscountItem() =
        when {
            menuItemId != null -> DiscountItem(menuItemId, DiscountLevel.MENU_ITEM)
            menuItemGroupId != null -> DiscountItem(menuItemGroupId, DiscountLevel.MENU_ITEM_GROUP)
            else -> DiscountItem(menuId ?: -1, DiscountLevel.MENU)
        }

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (menuId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(menuId)
        }
        if (menuItemGroupId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(menuItemGroupId)
        }
        if (menuItemId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(menuItemId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiscountItemResponse> {
        override fun createFromParcel(parcel: Parcel): DiscountItemResponse {
            // The three reads map positionally to menuId, menuItemGroupId and menuItemId, so they
            // must stay in the write order.
            return DiscountItemResponse(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DiscountItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
