/*
 * Asks the basket repository to calculate the basket for one restaurant, order type and set of
 * order params, and passes the resulting flow through mapSuccess with CalculateOrderMapper, which
 * gives the CalculateOrderResult values the use case emits.
 */
package com.lorlalin.shared.domain.usecases.basket

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class CalculateOrderUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<CalculateOrderRequest, CalculateOrderResult>(dispatcher) {
    /**
     * Only the request's three fields reach the repository, in the order restaurantId, orderType,
     * orderParams.
     */
    override fun execute(parameters: CalculateOrderRequest): Flow<Result2<CalculateOrderResult>> {
        return repository
            .calculateBasket(parameters.restaurantId, parameters.orderType, parameters.orderParams)
            .mapSuccess(CalculateOrderMapper)
    }
}
