/*
 * Selects which basket GetBasketUseCase observes; deliveryAddressId may be null.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.network.model.OrderType

data class GetBasketRequest(
    val restaurantId: Int,
    val orderType: OrderType,
    val deliveryAddressId: Int?
)
