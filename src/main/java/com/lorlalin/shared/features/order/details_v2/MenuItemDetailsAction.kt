/*
 * Sealed set of parcelable actions. Its one case carries only a menu item id, which writeToParcel
 * stores as a single int and CREATOR reads back as one int to rebuild it.
 */
package com.lorlalin.shared.features.order.details_v2

import android.os.Parcel
import android.os.Parcelable

sealed class MenuItemDetailsAction : Parcelable {
    data class AutomaticallyRedeemPointsAction(@JvmField val menuItemId: Int) : MenuItemDetailsAction() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(menuItemId)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<AutomaticallyRedeemPointsAction?> = AutomaticallyRedeemPointsActionCreator()
        }

        class AutomaticallyRedeemPointsActionCreator : Parcelable.Creator<AutomaticallyRedeemPointsAction?> {
            override fun createFromParcel(parcel: Parcel) = AutomaticallyRedeemPointsAction(parcel.readInt())
            /**
             * Slots start as null for the caller to fill.
             */
            override fun newArray(size: Int) = arrayOfNulls<AutomaticallyRedeemPointsAction?>(size)
        }
    }
}
