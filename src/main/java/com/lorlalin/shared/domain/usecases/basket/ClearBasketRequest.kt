/*
 * Carries the id of the restaurant whose basket ClearBasketUseCase clears.
 */
package com.lorlalin.shared.domain.usecases.basket

data class ClearBasketRequest(
    val restaurantId: Int
)
