package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubscribeBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<BasketUseCaseHolder, GetCurrentBasketResult>(dispatcher) {
    override fun execute(parameters: BasketUseCaseHolder): Flow<GetCurrentBasketResult> {
        // Emits one result per basket from the repository's current-basket flow, and a null basket
        // passes through unchanged.
        return repository.observeCurrentBasket()
            .map { basket -> GetCurrentBasketResult(basket) }
    }
}
