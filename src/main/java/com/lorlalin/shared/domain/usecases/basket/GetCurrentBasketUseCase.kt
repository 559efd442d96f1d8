package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2

class GetCurrentBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetCurrentBasketRequest, Result2<GetCurrentBasketResult>>(dispatcher) {
    override fun execute(parameters: GetCurrentBasketRequest): Flow<Result2<GetCurrentBasketResult>> = flow {
        // Loading is emitted first so collectors can show progress before the repository read
        // completes.
        emit(Result2.Loading)

        val basket = repository.getCurrentBasket()

        // A null basket still produces Success.
        emit(Result2.Success(GetCurrentBasketResult(basket = basket)))
    }
}
