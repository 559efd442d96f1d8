/*
 * Subscribes to the customer basket and, after each successful result, relays basketItemUseCase's
 * flow to BasketCollector.
 */
package com.lorlalin.shared.features.order.details

import app.api2.Result2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.basket.GetBasketRequest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

internal suspend fun MenuItemDetailsViewModel.subscribeBasket(restaurantId: Int, orderType: OrderType) {

    // flatMapLatest cancels the previous inner flow on each new basket result; a non-success
    // switches to an empty flow, so nothing reaches the collector until the next success.
    customerBasketUseCase
        .invokeFlow(
            request = GetBasketRequest(
                restaurantId = restaurantId,
                orderType = orderType,
                subLocationId = null
            )
        )
        .flatMapLatest { result ->
            when (result) {
                is Result2.Success -> basketItemUseCase.invokeFlow(BasketUseCaseHolder)
                else -> emptyFlow()
            }
        }
        .collect(BasketCollector(model = this))
}
