package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.TableOrder

/**
 * B is the concrete basket type returned by remote save and list fetch. createBasket returns
 * Basket instead.
 */
interface BasketSource<B : CustomerBasket<*>> {

    fun createBasket(basket: CustomerBasket<*>, tableOrder: TableOrder?): Basket<*>

    /**
     * Returns items of the same element type it is given.
     */
    suspend fun <T> sendItems(restaurantId: Int, orderType: OrderType, orderItems: List<T>): List<T>

    suspend fun saveTableOrderRemote(restaurantId: Int, tableOrder: TableOrder): B

    suspend fun fetchBasketList(restaurantId: Int, orderType: OrderType, basketIds: ArrayList<String>): List<B>
}
