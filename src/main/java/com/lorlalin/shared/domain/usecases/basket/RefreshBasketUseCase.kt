package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RefreshBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<RefreshBasketRequest, Any>(dispatcher) {
    override fun execute(parameters: RefreshBasketRequest): Flow<Any> = flow {
        val request = parameters
        val basket = request.basket

        // This runs before the emit, so collectors see the result only after this call returns,
        // and nothing is emitted if it throws.
        repository.addBasketsToDeliveryAddressAndRestaurant(basket)

        emit(RefreshBasketResult(basket))
    }
}
