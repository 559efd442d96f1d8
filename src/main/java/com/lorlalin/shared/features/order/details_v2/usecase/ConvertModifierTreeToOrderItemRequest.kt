/*
 * Inputs for turning a modifier tree into an order item: ordering context, the menu item detail,
 * the tree whose selections become the spec, and an optional client item id.
 */
package com.lorlalin.shared.features.order.details_v2.usecase

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details_v2.tree.ModifierSelector

data class ConvertModifierTreeToOrderItemRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val menuItemDetail: MenuItemDetail,
    val tree: ModifierSelector,
    val clientItemId: String?,
)
