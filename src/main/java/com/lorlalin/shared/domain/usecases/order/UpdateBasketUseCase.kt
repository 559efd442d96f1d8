/*
 * Saves a basket through the repository and emits the outcome as a single result per collection.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

class UpdateBasketUseCase(
    val repository: BasketRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UpdateBasketRequest, UpdateBasketResult>(dispatcher) {
    override fun execute(parameters: UpdateBasketRequest): Flow<Result<UpdateBasketResult>> = flow {
        try {
            val response = repository.saveBasket(parameters.basket)

            emit(Result.Success(UpdateBasketResult(response)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception is emitted as a failure value instead of escaping to the
            // collector.
            emit(toFailure(e))
        }
    }
}
