/*
 * Success payload of the add-cutlery use case; the cutlery list view model dismisses on receiving
 * it.
 */
package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem

data class AddCutleryItemsToOrderResult(
    val restaurantId: Int,
    val basket: CustomerBasket<OrderItem>
)
