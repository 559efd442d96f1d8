/*
 * A FlowUseCase on the given dispatcher that takes restaurant and order ids plus an optional table
 * order. It yields a table order with a basket of OrderItem. SyncDineInOrderExecuteFlow does the
 * work and gets this instance, so it can reach all three dependencies.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.basket.Basket
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.data.basket.BasketSource
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The basket source uses a star projection, so its item type is open here.
 */
class SyncDineInOrderUseCase(
    val restaurantRepository: RestaurantRepository,
    val tableOrderDataSource: BasketSource<*>,

    val basketRepository: BasketRepository,

    dispatcher: CoroutineDispatcher
) : FlowUseCase<SyncDineInOrderUseCase.SyncDineInOrderRequest, SyncDineInOrderUseCase.SyncDineInOrderResult>(dispatcher) {


    /**
     * Creates a new SyncDineInOrderExecuteFlow on each call and returns its Result2 flow.
     */
    override fun execute(request: SyncDineInOrderRequest): Flow<Result2<SyncDineInOrderResult>> =
        SyncDineInOrderExecuteFlow(request, this).invoke()

    /**
     * The table order may be null here, but the result always needs one.
     */
    data class SyncDineInOrderRequest(
        val restaurantId: Int,
        val orderId: Int,
        val tableOrder: TableOrder?
    )

    data class SyncDineInOrderResult(
        val tableOrder: TableOrder,
        val basket: Basket<OrderItem>
    )

}
