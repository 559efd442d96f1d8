/*
 * Contract for the screen's view, which receives a FragmentManager and works with a ViewState and
 * view events through ViewModelContract. ViewState holds the loading flag and the loaded data,
 * which is null while absent. It also holds the render type and whether the reload control is
 * shown. View events are dispatched by RewardsAndOffersEventObserver, and the render type is
 * chosen by the view model from the flow data subtype.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.data.ui.RewardsAndOffers
import app.viewmodel.ViewModelContract

interface RewardsAndOffersView :
    ViewModelContract<RewardsAndOffersView.ViewState, RewardsAndOffersView.RewardsAndOffersViewEvent> {

    //methods
    fun setFragmentManager(fragmentManager: FragmentManager)

    //data
    data class ViewState(
        val isLoading: Boolean,
        val rewardsAndOffers: RewardsAndOffers?,
        val rewardAndOffersRenderType: RewardsAndOffersRenderType,
        val isShowReload: Boolean
    )

    sealed class RewardsAndOffersViewEvent {
        data class OnOfferClickEvent(val offer: Offer) : RewardsAndOffersViewEvent()
        data class OnRewardClickEvent(val reward: Reward) : RewardsAndOffersViewEvent()
        // Handled as a reload request rather than as navigation.
        object OnOfferListClickEvent : RewardsAndOffersViewEvent()
        object NoOpEvent : RewardsAndOffersViewEvent()
    }

    sealed class RewardsAndOffersRenderType {

        object ShowAllRewardAndOffers: RewardsAndOffersRenderType()

        object ShowAllOffers: RewardsAndOffersRenderType()

        object ShowAllPromos: RewardsAndOffersRenderType()

        object ShowAllRewardsWithCard: RewardsAndOffersRenderType()

        object ShowAllRewards: RewardsAndOffersRenderType()

        object ShowRewardsWithCard: RewardsAndOffersRenderType()

    }
}
