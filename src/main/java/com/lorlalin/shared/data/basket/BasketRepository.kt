/*
 * Declares the basket operations: reading, saving, editing and clearing a restaurant's basket,
 * pricing it, and placing it as a table order. Methods returning Flow wrap each outcome in Result,
 * so a failure arrives as a value in the stream. The suspend methods return the basket itself, so
 * any failure there cannot come back as a Result.
 */
package com.lorlalin.shared.data.basket

import app.api2.Result2 as Result
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.TableOrder
import kotlinx.coroutines.flow.Flow

interface BasketRepository {

    suspend fun getBasketAsync(restaurantId: Int, orderType: OrderType?): CustomerBasket<OrderItem>

    fun removeOrderItem(
        restaurantId: Int,
        orderType: OrderType,
        reservationCode: String,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    suspend fun saveBasket(basket: CustomerBasket<OrderItem>): CustomerBasket<OrderItem>

    /**
     * Elements are nullable, so the stream can report that no basket exists rather than only
     * emitting baskets.
     */
    fun getObservableBasket(): Flow<CustomerBasket<OrderItem>?>

    fun updateOrderItem(
        restaurantId: Int,
        orderType: OrderType,
        item: OrderItem,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    /**
     * Keyed only by restaurant, unlike observeBasketByGuests, which also takes an order type and
     * an optional delivery address id.
     */
    fun observeBasket(
        restaurantId: Int,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    fun placeOrder(
        restaurantId: Int,
        tableOrder: TableOrder,
        orderParams: OrderParams,
    ): Flow<Result<TableOrder>>

    fun hasBasket(): Boolean

    suspend fun clearAllBasketsAsync()

    /**
     * Takes an ArrayList rather than a List, so callers must pass that concrete mutable type.
     */
    suspend fun addOrderItemListAsync(
        restaurantId: Int,
        orderType: OrderType,
        items: ArrayList<OrderItem>,
    ): CustomerBasket<OrderItem>

    suspend fun addOrderItemAsync(
        restaurantId: Int,
        orderType: OrderType,
        orderItem: SharedOrderItem,
    ): CustomerBasket<OrderItem>

    /**
     * Produces a basket for the given restaurant from an already existing table order.
     */
    suspend fun createBasketFromTableOrder(
        restaurantId: Int,
        tableOrder: TableOrder,
    ): CustomerBasket<OrderItem>

    suspend fun getCurrentBasket(): CustomerBasket<OrderItem>?

    fun removeOrderItems(
        restaurantId: Int,
        orderType: OrderType,
        vararg ids: String,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    fun observeBasketByGuests(
        restaurantId: Int,
        orderType: OrderType,
        deliveryAddressId: Int?,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    fun clearBasket(
        restaurantId: Int,
    ): Flow<Result<CustomerBasket<OrderItem>>>

    suspend fun refreshBasket(basket: CustomerBasket<OrderItem>): CustomerBasket<OrderItem>

    /**
     * Nests the basket inside CalculateCustomerOrderResult, which in turn sits inside Result, so
     * callers unwrap two layers to reach the basket.
     */
    fun calculateBasket(
        restaurantId: Int,
        orderType: OrderType,
        orderParams: OrderParams
    ): Flow<Result<CalculateCustomerOrderResult<CustomerBasket<OrderItem>>>>

}
