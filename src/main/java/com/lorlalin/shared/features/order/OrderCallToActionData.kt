/*
 * Parcelable actions a call to action can carry: nothing, one menu item with its sold-out flag,
 * the daily special, a group within a menu, or a whole menu. Parcelize lets them travel in bundles
 * and intents.
 */
package com.lorlalin.shared.features.order

import android.os.Parcelable
import com.lorlalin.shared.data.ui.MenuItem
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class OrderCallToActionData : Parcelable {

    @Parcelize
    object NoOrderActionData : OrderCallToActionData()

    @Parcelize
    data class OrderShowMenuItemActionData(val menuItem: MenuItem, val isSoldOut: Boolean) : OrderCallToActionData()

    @Parcelize
    object OrderShowDailySpecialActionData : OrderCallToActionData()

    @Parcelize
    data class OrderShowMenuGroupActionData(val menuId: Int, val menuGroupId: Int) : OrderCallToActionData()

    @Parcelize
    data class OrderShowMenuActionData(val menuId: Int) : OrderCallToActionData()

}
