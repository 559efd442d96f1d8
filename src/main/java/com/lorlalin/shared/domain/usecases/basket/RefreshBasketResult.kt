/*
 * Wraps the basket that RefreshBasketUseCase emits on success.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class RefreshBasketResult(
    val basket: CustomerBasket<*>
)
