/*
 * Observes the basket for a restaurant, order type and optional delivery address through
 * observeBasketByGuests, and turns each value into a GetBasketResult with the request's
 * toGetBasketResult.
 */
package com.lorlalin.shared.domain.usecases.basket

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetBasketRequest, GetBasketResult>(dispatcher) {
    override fun execute(parameters: GetBasketRequest): Flow<Result2<GetBasketResult>> {
        // The request is captured in the lambda, so every emitted result is built from the same
        // parameters.
        return repository.observeBasketByGuests(
            restaurantId = parameters.restaurantId,
            orderType = parameters.orderType,
            deliveryAddressId = parameters.deliveryAddressId
        ).mapSuccess { basket -> parameters.toGetBasketResult(basket) }
    }
}
