package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class CalculateOrderUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<CalculateOrderRequest, Any>(dispatcher) {
    /**
     * Typed as Flow<Any>, so callers must check each emission's type rather than rely on the
     * compiler.
     */
    override fun execute(parameters: CalculateOrderRequest): Flow<Any> {
        val request = parameters

        return repository
            .observeBasketWithParams(request.restaurantId, request.orderType, request.orderParams)
            .mapSuccess { (basket, tableOrder) ->
                CalculateOrderResult(basket, tableOrder)
            }
    }
}
