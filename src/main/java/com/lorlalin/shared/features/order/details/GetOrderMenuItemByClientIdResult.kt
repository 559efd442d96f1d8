/*
 * Result of looking up a basket item by client id: restaurant, customer, item and points fields,
 * each nullable except the restaurant and the redemption flag.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.ui.Customer

data class GetOrderMenuItemByClientIdResult(
    val restaurantId: Int,
    val customer: Customer?,
    val orderMenuItem: OrderItem?,
    val availablePoints: Double?,
    val isRedeemPointsAvailable: Boolean
) {
    // The item details view model's names.
    val orderItem get() = orderMenuItem
    val pointsBalance get() = availablePoints
    val canRedeemPoints get() = isRedeemPointsAvailable
}
