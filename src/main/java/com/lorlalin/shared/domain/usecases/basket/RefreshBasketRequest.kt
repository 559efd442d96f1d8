/*
 * Carries the basket that RefreshBasketUseCase refreshes.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class RefreshBasketRequest(
    val basket: CustomerBasket<*>
)
