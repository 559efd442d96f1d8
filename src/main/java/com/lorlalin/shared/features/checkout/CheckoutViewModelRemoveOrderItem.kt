package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemRequest

/**
 * Suspends until the removal flow completes. Each emission is handled by RemoveOrderItemCollector.
 * The item's description is its client id (SharedOrderItem.description), sent as orderItemClientId.
 */
internal suspend fun CheckoutViewModel.removeOrderItem(
    restaurantId: Int,
    orderItem: OrderItem,
    orderType: OrderType,
    recalculate: Boolean
) {
    updateBasketUseCase.invoke(
        RemoveOrderItemRequest(
            restaurantId = restaurantId,
            menuItemId = orderItem.itemNumber,
            menuItemName = orderItem.name,
            orderType = orderType,
            orderItemClientId = orderItem.description,
            recalculate = recalculate
        )
    ).collect(RemoveOrderItemCollector(this))
}
