/*
 * Collects basket results into applyResult only when the basket update use case succeeds with
 * true.
 */
package com.lorlalin.shared.features.favorites

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import app.api2.Result2
import app.api2.getOrNull

suspend fun FavoriteViewModel.subscribeBasket() {
    basketUpdateUseCase(Unit)
        .getOrNull<Boolean>()
        ?.takeIf { it }
        ?.let {
            basketUseCase.execute(BasketUseCaseHolder)
                .collect { result ->
                    applyResult(result)
                }
        } ?: run {
        // This is reached on failure, on false or on a null value, so the view still receives one
        // state.
        val result = Result2.Success(FavoritesContract.SingletonState)
        applyResult(result)
    }
}
