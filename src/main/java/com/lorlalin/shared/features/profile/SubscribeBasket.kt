/*
 * Collects the basket use-case flow, suspending and applying each emitted result to the view model
 * until the flow ends or the coroutine is cancelled.
 */
package com.lorlalin.shared.features.profile

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

suspend fun ProfileActivityViewModel.subscribeBasket(){
    basketUseCase(BasketUseCaseHolder).collect {
        applyResult(it)
    }
}
