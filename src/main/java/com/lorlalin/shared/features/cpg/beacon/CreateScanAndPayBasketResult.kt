/*
 * Output of CreateScanAndPayBasketUseCase: the restaurant id together with the created basket,
 * whatever its item type.
 */
package com.lorlalin.shared.features.cpg.beacon

import com.lorlalin.shared.data.basket.CustomerBasket

data class CreateScanAndPayBasketResult(
    val restaurantId: Int,
    val basket: CustomerBasket<*>
)
