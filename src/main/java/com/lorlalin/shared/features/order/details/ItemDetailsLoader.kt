/*
 * Loads one menu item's details for a restaurant, order type and parent group, and routes each
 * emitted result through ItemDetailsCollector to the view model.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.OrderType

class ItemDetailsLoader(
    private val model: MenuItemDetailsViewModel,
    private val restaurantId: Int,
    private val orderType: OrderType,
    private val menuItemId: Int,
    private val parentGroupId: Int,
) {
    suspend fun load() {
        model.loadMenuItemDetailsUseCase(
            OrderItemDetailRequest(restaurantId, menuItemId, parentGroupId, orderType)
        ).collect(ItemDetailsCollector(model, restaurantId))
    }
}
