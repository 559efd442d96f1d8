package com.lorlalin.shared.domain.usecases.basket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.lorlalin.shared.features.checkout.dialogs.Result

internal fun GetCurrentBasketUseCase.executeCurrentBasket(): Flow<Result<GetCurrentBasketResult>> =
    flow {
        // Loading is always emitted first; an exception thrown here becomes one failure result
        // rather than ending the flow.
        try {
            emit(Result.Loading)
            val basket = repository.clearBasket()
            emit(Result.Success(GetCurrentBasketResult(data = basket)))
        } catch (exception: Exception) {
            emit(exception.toFailure())
        }
    }
