/*
 * Holds the basket left after a single-item removal, with the removed item's client id and menu
 * details.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class RemoveOrderItemResult(
    val restaurantId: Int,
    val menuItemId: Int,
    val menuItemName: String?,
    val basket: CustomerBasket<*>,
    val removedOrderItemClientId: String,
    val recalculate: Boolean
)
