/*
 * Defines the actions a menu item list can emit and makes each one Parcelable by hand. Every
 * subclass writes its fields in a set order in writeToParcel, and its nested creator reads them
 * back in that same order. No tag naming the subclass is written, so a reader must already know
 * which CREATOR to use. Each CREATOR is a @JvmField, so it appears as the static field Android
 * looks up.
 */
package com.lorlalin.shared.features.order

import android.os.Parcel
import android.os.Parcelable
import com.lorlalin.shared.data.ui.MenuItem

sealed class MenuItemListAction : Parcelable {
    /**
     * Parcels the menu item's own data first, then the sold-out flag as an int.
     */
    data class ShowMenuItemAction(val menuItem: MenuItem, val isSoldOut: Boolean = false): MenuItemListAction(), Parcelable {
        class ShowMenuItemActionCreator: Parcelable.Creator<ShowMenuItemAction> {
            override fun createFromParcel(parcel: Parcel): ShowMenuItemAction {
                return ShowMenuItemAction(
                    menuItem = MenuItem.CREATOR.createFromParcel(parcel),
                    isSoldOut = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<out ShowMenuItemAction?>? = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            menuItem.writeToParcel(out, flags)
            // Booleans go out as 1 or 0. For example, a true isSoldOut writes 1, which the creator
            // reads back as true.
            out.writeInt( if (isSoldOut == true) 1 else 0)
        }
        companion object {
            @JvmField val CREATOR : Parcelable.Creator<ShowMenuItemAction> = ShowMenuItemActionCreator()
        }
    }

    data class ShowMenuItemAndRedeemItAction(val menuItemId: Int, val parentGroupId: Int, val isRecipe: Boolean): MenuItemListAction(),
        Parcelable {
        class ShowMenuItemAndRedeemItActionCreator: Parcelable.Creator<ShowMenuItemAndRedeemItAction> {
            override fun createFromParcel(parcel: Parcel): ShowMenuItemAndRedeemItAction {
                return ShowMenuItemAndRedeemItAction(
                    menuItemId = parcel.readInt(),
                    parentGroupId = parcel.readInt(),
                    isRecipe = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<out ShowMenuItemAndRedeemItAction?>? = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes menuItemId, parentGroupId, then isRecipe as 1 or 0. createFromParcel reads
            // them in exactly this order, so any new field must go in the same position in both
            // methods.
            out.writeInt(menuItemId)
            out.writeInt(parentGroupId)
            out.writeInt(if (isRecipe) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR : Parcelable.Creator<ShowMenuItemAndRedeemItAction> = ShowMenuItemAndRedeemItActionCreator()
        }
    }

    data class ScrollToMenuAction(val menuId: Int): MenuItemListAction(), Parcelable {
        class ScrollToMenuActionCreator: Parcelable.Creator<ScrollToMenuAction> {
            override fun createFromParcel(parcel: Parcel): ScrollToMenuAction {
                return ScrollToMenuAction(
                    menuId = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<out ScrollToMenuAction?>? = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(menuId)
        }
        companion object {
            @JvmField val CREATOR : Parcelable.Creator<ScrollToMenuAction> = ScrollToMenuActionCreator()
        }
    }

    /**
     * A singleton with no state, so its parcel carries no data of its own.
     */
    object ScrollToDailySpecialAction: MenuItemListAction(), Parcelable {
        class ScrollToDailySpecialActionCreator: Parcelable.Creator<ScrollToDailySpecialAction> {
            override fun createFromParcel(parcel: Parcel): ScrollToDailySpecialAction {
                // Consumes the placeholder int so the parcel position matches what writeToParcel
                // wrote, then returns the single instance.
                parcel.readInt()
                return ScrollToDailySpecialAction
            }

            override fun newArray(size: Int): Array<out ScrollToDailySpecialAction?>? = arrayOfNulls(size)

        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a fixed 1 only as a placeholder; the reader ignores its value.
            out.writeInt(1)
        }

        @JvmField val CREATOR : Parcelable.Creator<ScrollToDailySpecialAction> = ScrollToDailySpecialActionCreator()
    }

    data class ScrollToMenuItemGroupAction(val menuGroupId: Int): MenuItemListAction(), Parcelable {
        class ScrollToMenuItemGroupActionCreator: Parcelable.Creator<ScrollToMenuItemGroupAction> {
            override fun createFromParcel(parcel: Parcel): ScrollToMenuItemGroupAction {
                return ScrollToMenuItemGroupAction(
                    menuGroupId = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<out ScrollToMenuItemGroupAction?>? = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(menuGroupId)
        }

        companion object {
            @JvmField val CREATOR : Parcelable.Creator<ScrollToMenuItemGroupAction> = ScrollToMenuItemGroupActionCreator()
        }
    }
}
