/*
 * Appends one order item to the stored basket for a restaurant and order type, marks the basket
 * submitted, and returns the result of refreshBasket, all while holding the repository's shared
 * mutex.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType

internal class AddOrderItemAsyncLambda(
    private val repository: SharedBasketRepository,
    private val restaurantId: Int,
    private val orderType: OrderType,
    private val orderItem: OrderItem,
) {
    suspend operator fun invoke(): CustomerBasket<OrderItem> {
        val mutex = repository.mutex

        // Locking before the read stops other code that locks the same mutex from changing the
        // basket between fetch and refresh; finally releases it even if a call throws.
        mutex.lock()
        try {
            val basket = repository.getBasketAsync(restaurantId, orderType)
            basket.orderItems.add(orderItem)
            basket.isSubmitted = true
            return repository.refreshBasket(basket)
        } finally {
            mutex.unlock()
        }
    }
}
