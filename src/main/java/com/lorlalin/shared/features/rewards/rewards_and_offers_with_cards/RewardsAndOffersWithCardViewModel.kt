/*
 * Store-based view model for the rewards-and-offers screen that ignores every incoming result: the
 * state stays as it was and no effect is ever emitted.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import com.lorlalin.shared.presentation.BaseViewModel
import app.api2.Result2 as Result

class RewardsAndOffersWithCardViewModel :
    BaseViewModel<RewardsAndOffersWithCardStore.Intent2, RewardsAndOffersWithCardStore.State, RewardsAndOffersWithCardStore.Effect>(),
    RewardsAndOffersWithCardStore {

    override fun toViewState(result: Result<*>): RewardsAndOffersWithCardStore.State {
        // Returns the current state unchanged, or Ready when no state has been set yet.
        return viewState.value ?: RewardsAndOffersWithCardStore.State.Ready
    }

    override fun toEffect(result: Result<*>): RewardsAndOffersWithCardStore.Effect? {
        return null
    }

    override fun handleEvent(event: RewardsAndOffersWithCardStore.Intent2) {
    }

}
