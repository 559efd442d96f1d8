/*
 * Suspending loaders produce basket type B from a restaurant id plus an order type, or from a
 * saved Basket2. The other methods find or convert baskets without suspending.
 */
package com.lorlalin.shared.data.basket

import app.basket.Basket2
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location

interface BasketProvider<out B : CustomerBasket<*>, P : Basket2> {

    suspend fun loadBasket(restaurantId: Int, orderType: OrderType): B
    suspend fun fromSavedBasket(restaurantId: Int, table: P): B
    fun findBasket(location: Location, orderType: OrderType): Basket<*>
    fun toBasket(basket: CustomerBasket<*>): Basket<*>
    fun toSavedBasket(basket: CustomerBasket<*>): SharedSavedBasket
}
