package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class GetCurrentBasketUseCase(
    val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCurrentBasketRequest, GetCurrentBasketResult>(dispatcher) {
    override fun execute(parameters: GetCurrentBasketRequest): Flow<Result2<GetCurrentBasketResult>> =
        // Loading first, then Success even for a null basket, or the failure.
        executeCurrentBasket()
}
