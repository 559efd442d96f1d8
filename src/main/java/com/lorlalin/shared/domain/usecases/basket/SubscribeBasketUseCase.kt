/*
 * Wraps the repository's observable basket in SubscribeBasketFlow, whose flow is returned as the
 * use case's stream of SubscribeBasketResult values.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class SubscribeBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<BasketUseCaseHolder, SubscribeBasketResult>(dispatcher) {
    override fun execute(parameters: BasketUseCaseHolder): Flow<Result2<SubscribeBasketResult>> {
        // Each execute call makes a new SubscribeBasketFlow around the repository's observable
        // basket.
        return SubscribeBasketFlow(repository.getObservableBasket())
    }
}
