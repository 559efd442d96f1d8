package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelOrderUseCase(
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<CancelOrderUseCase.CancelOrderRequest, CancelOrderUseCase.CancelOrderResult>(dispatcher) {
    override fun execute(request: CancelOrderRequest): Flow<CancelOrderResult> = flow {
        // An order is identified by its seating here: orderId is passed as seatingId.
        restaurantRepository.cancelTableV2Order(
            restaurantId = request.restaurantId,
            seatingId = request.orderId
        )

        // The table is fetched again after cancelling, so the result shows the server's
        // post-cancel state rather than a locally edited copy.
        val tableOrder = restaurantRepository.getTableV2(
            restaurantId = request.restaurantId,
            seatingId = request.orderId
        )

        emit(CancelOrderResult(
            tableOrder = tableOrder
        ))
    }

    data class CancelOrderRequest(
        val restaurantId: Int,
        val orderId: Int
    )

    data class CancelOrderResult(
        val tableOrder: TableOrder
    )
}
