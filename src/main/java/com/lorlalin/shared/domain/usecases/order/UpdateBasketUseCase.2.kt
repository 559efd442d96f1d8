package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateBasketUseCase(
    val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UpdateBasketRequest, Any?>(dispatcher) {

    /**
     * Emits only after the repository update returns. A failed update ends the flow without a
     * result.
     */
    override fun execute(parameters: UpdateBasketRequest): Flow<Any?> = flow {
        repository.updateSelectedBasket(parameters.basket)

        emit(UpdateBasketResult(basket = parameters.basket))
    }

}
