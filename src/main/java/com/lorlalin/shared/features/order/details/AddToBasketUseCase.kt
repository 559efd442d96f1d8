/*
 * Runs an add-to-basket request as a flow on the given dispatcher, handing the work to addToBasket
 * inside the flow builder.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher

class AddToBasketUseCase(
    internal val basketRepository: BasketRepository,
    private val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddToBasketRequest, AddedToBasketResult>(dispatcher) {
    /**
     * Emits loading, then one AddedToBasketResult with the basket the repository saved, or one
     * failure.
     */
    override fun execute(parameters: AddToBasketRequest): Flow<Result2<AddedToBasketResult>> = flow {
        // The use case itself is passed so addToBasket can reach basketRepository, which is
        // internal, so module code outside the class can read it.
        addToBasket(this@AddToBasketUseCase, parameters)
    }
}
