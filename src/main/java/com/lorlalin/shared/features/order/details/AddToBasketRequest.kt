/*
 * Carries one add-to-basket call's inputs: restaurant, order type, item detail and chosen spec,
 * with points redemption off unless set.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec

data class AddToBasketRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val menuItemDetail: MenuItemDetail,
    val orderedItemSpec: OrderedItemSpec,
    val redeemPoints: Boolean = false
)
