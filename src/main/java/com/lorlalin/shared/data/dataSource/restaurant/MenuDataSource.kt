package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OptionGroup

interface MenuDataSource {
    /** Gets the menu itemGroups (within menus) and the items (within item groups) */
    suspend fun loadMenus(restaurantId: Int, orderType: OrderType): List<Menu>

    /**
     * The details of the items named by (menu item group id, menu item id) pairs, with their
     * sold-out state; null menus or option groups are loaded for the restaurant and order type.
     */
    suspend fun saveSoldOutState(restaurantId: Int, orderType: OrderType, menuItemIds: List<Pair<Int, Int>>, menus: List<Menu>?, optionGroups: List<OptionGroup>?): List<MenuItemDetail>

    /** The location that the baskets of this restaurant are built for. */
    suspend fun loadDeliveryLocations(restaurantId: Int): Location

    suspend fun loadOptionGroups(restaurantId: Int, orderType: OrderType): List<OptionGroup>
}
