/*
 * Defines the store contract that the fragment's view model fulfils. Its state is either Ready or
 * an Error with a message, and StateObserver maps each to an output.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import com.lorlalin.shared.presentation.ViewModelContract

interface RewardsAndOffersWithCardStore :
    ViewModelContract<RewardsAndOffersWithCardStore.Intent2, RewardsAndOffersWithCardStore.State, RewardsAndOffersWithCardStore.Effect> {

    sealed class Intent2
    class Effect
    sealed class State {
        object Ready : State()
        data class Error(val message: String) : State()
    }
}
