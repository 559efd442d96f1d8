/*
 * Declares how a basket is created from, loaded for and saved as a table order, and how menu-item
 * responses become order items.
 */
package com.lorlalin.shared.data.basket

import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.TableOrder

/**
 * Because B is covariant, a source of any basket subtype can be used where
 * BasketSource<CustomerBasket<*>> is expected.
 */
interface BasketSource<out B : CustomerBasket<*>> {

    fun createBasket(basket: CustomerBasket<*>, tableOrder: TableOrder): B

    suspend fun loadBasketForTable(restaurantId: Int, orderType: OrderType, orderItems: ArrayList<OrderMenuItemResponse>): B

    suspend fun saveTableOrderRemote(restaurantId: Int, tableOrder: TableOrder): B

    suspend fun fetchBasketList(restaurantId: Int, orderType: OrderType, orderItems: List<OrderMenuItemResponse>): List<OrderItem>
}
