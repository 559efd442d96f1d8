/*
 * Waits one second, then passes each basket use case result to handleResult until the flow
 * completes.
 */
package com.lorlalin.shared.features.landing.home.campus

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import kotlinx.coroutines.delay

private suspend fun HomeCampusViewModel.subscribeToBasket() {
    delay(1000L)

    basketUseCase
        .execute(BasketUseCaseHolder)
        .collect(this::handleResult)

}
