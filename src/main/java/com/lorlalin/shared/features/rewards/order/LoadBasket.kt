/*
 * Requests the basket for a restaurant and order type through the view model's basketUseCase. Each
 * emitted result goes to a BasketCollector bound to the given offer, and the call suspends while
 * collecting.
 */
package com.lorlalin.shared.features.rewards.order

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.domain.usecases.basket.GetBasketRequest

internal suspend fun loadBasket(viewModel: OrderOffersViewModel, restaurantId: Int, orderType: OrderType, offer: Discount) {
    viewModel.basketUseCase.invoke(
        GetBasketRequest(
            restaurantId = restaurantId,
            orderType = orderType,
            null,
        )
    ).collect(BasketCollector(viewModel, offer))
}
