/*
 * Bundles the favorite item, order type and restaurant id for the order-item conversion.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.FavoriteOrderItem

data class ConvertToOrderItemRequest(
    val orderType: OrderType,
   val favoriteOrderItem: FavoriteOrderItem,
    val restaurantId: Int
)
