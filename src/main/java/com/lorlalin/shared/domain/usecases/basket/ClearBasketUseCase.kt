package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2

class ClearBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<ClearBasketRequest, Result2<ClearBasketResult>>(dispatcher) {

    override fun execute(parameters: ClearBasketRequest): Flow<Result2<ClearBasketResult>> {
        val request = parameters
        // Read once, so every emitted result carries the same restaurant id as the request.
        val restaurantId: Int = request.restaurantId

        return repository
            .observeLocationBasket(restaurantId)
            .map { basketResult ->
                basketResult.map { basket ->
                    ClearBasketResult(restaurantId, basket)
                }
            }
    }
}
