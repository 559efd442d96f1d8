/*
 * Builds a flow whose body hands the use case itself, the repository and the request to
 * refreshBasket, which does all the emitting.
 */
package com.lorlalin.shared.domain.usecases.basket

import app.api2.Result2
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RefreshBasketUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<RefreshBasketRequest, RefreshBasketResult>(dispatcher) {
    /**
     * Because refreshBasket is called inside the flow builder, it runs again on each collection
     * and not when execute is called.
     */
    override fun execute(parameters: RefreshBasketRequest): Flow<Result2<RefreshBasketResult>> = flow {
        // Loading, then the saved basket, or the failure
        refreshBasket(this@RefreshBasketUseCase, repository, parameters)
    }
}
