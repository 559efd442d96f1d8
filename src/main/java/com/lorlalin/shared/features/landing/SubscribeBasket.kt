/*
 * Suspends collecting basket use-case results, applying each through applyResult in emission
 * order.
 */
package com.lorlalin.shared.features.landing

import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder

internal suspend fun MainViewModel.subscribeBasket() {
	basketUseCase(BasketUseCaseHolder).collect { result ->
		applyResult(result)
	}
}
