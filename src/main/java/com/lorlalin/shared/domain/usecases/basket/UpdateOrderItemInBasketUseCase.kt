/*
 * Sends one order item update for a restaurant and order type to the basket repository. The
 * returned flow and the original request are then wrapped together in UpdateOrderItemInBasketFlow,
 * which becomes the use case's stream of UpdateOrderItemInBasketResult values.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class UpdateOrderItemInBasketUseCase(
    private val basketRepository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<UpdateOrderItemInBasketRequest, UpdateOrderItemInBasketResult>(dispatcher) {
    /**
     * The request's orderItem goes to the repository as item, and the whole request also goes to
     * the wrapper.
     */
    override fun execute(parameters: UpdateOrderItemInBasketRequest): Flow<Result2<UpdateOrderItemInBasketResult>> {
        // Delegates to updateOrderItem, with one output per repository emission and nothing
        // buffered or cached here.
        return UpdateOrderItemInBasketFlow(basketRepository.updateOrderItem(
            restaurantId = parameters.restaurantId,
            orderType = parameters.orderType,
            item = parameters.orderItem
        ), parameters)
    }
}
