package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.OptionGroup
import com.lorlalin.shared.data.ui.OptionGroupOption
import java.io.Serializable

interface MenuDataSource {
    /** Gets the menu itemGroups (within menus) and the items (within item groups) */
    suspend fun loadMenus(restaurantId: Int, orderType: OrderType): List<Menu>

    /**
     * Lists are mutable; the result type is only known to be Serializable.
     */
    suspend fun saveSoldOutState(restaurantId: Int, orderType: OrderType, soldOutMenuItems: MutableList<MenuItem>, soldOutOptionGroups: MutableList<OptionGroup>, soldOutOptions: MutableList<OptionGroupOption>): Serializable

    /**
     * Return type is Any?, so callers must cast and handle null.
     */
    suspend fun loadDeliveryLocations(restaurantId: Int): Any?

    suspend fun loadOptionGroups(restaurantId: Int, orderType: OrderType): List<OptionGroup>
}
