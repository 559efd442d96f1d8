/*
 * Navigation payloads for the menu item details screen, in two parcelable shapes. One names an
 * order item by its client id. The other names a menu item by its id and parent group, optionally
 * with an action. Both expose restaurant, order type, ordering state and transition names, so a
 * reader can use these without checking which shape it got.
 */
package com.lorlalin.shared.features.order.details

import android.os.Parcelable
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsAction
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class MenuItemDetailsFlowData(): FlowData {
    abstract val restaurantId: Int
    /**
     * Has no default in either subclass, so callers must always pass a list, even an empty one.
     */
    abstract val transitionNames: List<String>
    abstract val orderType: OrderType
    /**
     * Both subclasses default this to UNDEFINED when it is not given.
     */
    abstract val stateOfOrdering: LocationStateOfOrdering

    @Parcelize
    data class UpdateMenuItemFlowData(
        override val restaurantId: Int,
        val orderMenuItemClientId: String,
        override val orderType: OrderType,
        override val stateOfOrdering: LocationStateOfOrdering = LocationStateOfOrdering.UNDEFINED,
        override val transitionNames: List<String>
    ): MenuItemDetailsFlowData(), Parcelable

    /**
     * action defaults to null, and only this shape carries one.
     */
    @Parcelize
    data class AddMenuItemFlowData(
        override val restaurantId: Int,
        val menuItemId: Int,
        val parentGroupId: Int,
        override val orderType: OrderType,
        override val stateOfOrdering: LocationStateOfOrdering = LocationStateOfOrdering.UNDEFINED,
        override val transitionNames: List<String>,
        val action: MenuItemDetailsAction? = null
    ): MenuItemDetailsFlowData(), Parcelable
}
