/*
 * Holds one basket from the subscription; null when the source emits none.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.CustomerBasket

data class SubscribeBasketResult(val basket: CustomerBasket<*>?)
