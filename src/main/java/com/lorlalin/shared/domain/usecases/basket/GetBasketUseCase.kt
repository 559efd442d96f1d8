package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetBasketRequest, Any>(dispatcher) {
    /**
     * Typed as Flow<Any>, with successful baskets arriving as GetBasketResult, so callers must
     * check each emission's type.
     */
    override fun execute(parameters: GetBasketRequest): Flow<Any> {
        val request = parameters

        // Looks up the basket by restaurant, order type and optional delivery address.
        return repository.observeBasketByGuests(
            restaurantId = request.restaurantId,
            orderType = request.orderType,
            deliveryAddressId = request.deliveryAddressId
        ).mapSuccess { basket ->
            GetBasketResult(
                restaurantId = request.restaurantId,
                basket = basket
            )
        }
    }
}
