package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemDetail

/**
 * Loaded details of a menu item for a restaurant and order type.
 */
data class OrderDetailsResult(
    val restaurantId: Int,
    val orderType: OrderType,
    val menuItemDetail: MenuItemDetail,
    val availableLoyaltyPoints: Double?,
    val isRedeemPointsAvailable: Boolean
) {
    // The item details view model's names.
    val menuItem get() = menuItemDetail
    val pointsBalance get() = availableLoyaltyPoints
    val canRedeemPoints get() = isRedeemPointsAvailable
}
