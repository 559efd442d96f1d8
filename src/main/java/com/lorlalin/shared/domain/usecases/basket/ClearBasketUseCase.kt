/*
 * Asks the repository to clear one restaurant's basket, then hands that flow and the original
 * request to ClearBasketFlowMap, whose flow becomes the use case's stream of ClearBasketResult
 * values.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class ClearBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<ClearBasketRequest, ClearBasketResult>(dispatcher) {

    override fun execute(parameters: ClearBasketRequest): Flow<Result2<ClearBasketResult>> {
        val request = parameters
        val restaurantId: Int = request.restaurantId

        // The whole request goes along with the repository flow, not just the restaurant id.
        return ClearBasketFlowMap(repository.clearBasket(restaurantId), request)
    }
}
