package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.lifecycle.Observer

/**
 * Draws each view model state on the rewards and offers view; without a view nothing is drawn.
 */
class RewardsAndOffersOutputObserver(
    private val view: RewardsAndOffersView?
) : Observer<RewardsAndOffersViewModel.ViewState> {

    override fun onChanged(value: RewardsAndOffersViewModel.ViewState) {
        view?.render(
            RewardsAndOffersView.ViewState(
                isLoading = value.isLoading,
                rewardsAndOffers = value.rewardsAndOffers,
                rewardAndOffersRenderType = value.rewardAndOffersRenderType,
                isShowReload = value.isShowReload
            )
        )
    }
}
