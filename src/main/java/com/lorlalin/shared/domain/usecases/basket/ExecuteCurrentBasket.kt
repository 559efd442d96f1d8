package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result

internal fun GetCurrentBasketUseCase.executeCurrentBasket(): Flow<Result<GetCurrentBasketResult>> =
    flow {
        // Loading is always emitted first; an exception thrown while fetching the basket becomes
        // one failure result rather than ending the flow.
        emit(Result.Loading)
        val result: Result<GetCurrentBasketResult> = try {
            val basket = repository.getCurrentBasket()
            Result.Success(GetCurrentBasketResult(basket = basket))
        } catch (exception: Exception) {
            exception.toFailure()
        }
        emit(result)
    }
