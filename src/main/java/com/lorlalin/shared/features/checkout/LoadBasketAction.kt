/*
 * Requests the basket for a restaurant, order type and optional delivery address from the view
 * model's basket use case.
 */
package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.basket.GetBasketRequest

class LoadBasketAction(
    private val model: CheckoutViewModel,
    private val restaurantId: Int,
    private val orderType: OrderType,
    private val deliveryAddressId: Int?
) {
    suspend fun run() {
        // Each emitted result goes to a LoadBasketCollector, and run suspends until the flow
        // completes.
        model.basketUseCase
            .invokeFlow(
                GetBasketRequest(
                    restaurantId = restaurantId,
                    orderType = orderType,
                    deliveryAddressId = deliveryAddressId
                )
            )
            .collect(LoadBasketCollector(model))
    }
}
