/*
 * Cancels one order, named by restaurant id and numeric order id, as a flow use case; each
 * collection of the cold flow from execute hands the request and its collector to
 * cancelOrderExecute.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelOrderUseCase(
    val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<CancelOrderUseCase.CancelOrderRequest, CancelOrderUseCase.CancelOrderResult>(dispatcher) {
    override fun execute(request: CancelOrderRequest): Flow<Result2<CancelOrderResult>> = flow {
        cancelOrderExecute(request, this)
    }

    data class CancelOrderRequest(
        val restaurantId: Int,
        val orderId: Int
    )

    /**
     * Wraps the table order produced by the cancellation.
     */
    data class CancelOrderResult(
        val tableOrder: TableOrder
    )
}
