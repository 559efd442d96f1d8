/*
 * Answers synchronously whether the repository holds a basket; the only input is UnitSingleton.
 */
package com.lorlalin.shared.domain.usecases.basket

import com.lorlalin.shared.data.basket.BasketRepository
import com.lorlalin.shared.domain.UseCase
import app.types2.UnitSingleton
import kotlinx.coroutines.CoroutineDispatcher

class GetBasketsUseCase(
    private val repository: BasketRepository,
    dispatcher: CoroutineDispatcher,
) : UseCase<UnitSingleton, Boolean>(dispatcher) {
    /**
     * Returns the repository's answer as it is, with no flow or loading state.
     */
    override fun execute(parameters: UnitSingleton): Boolean {
        return repository.hasBasket()
    }
}
