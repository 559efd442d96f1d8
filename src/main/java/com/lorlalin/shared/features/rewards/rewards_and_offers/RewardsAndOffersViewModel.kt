/*
 * Contract for the screen's view model, which takes inputs, exposes a ViewState and emits events.
 * OnInitEvent carries the flow data and must arrive before anything reads the state; ReloadEvent
 * fetches again. The implementation emits NoOffersRewards for a ConnectionException and Error with
 * a readable message for other non-server failures. This ViewState mirrors the view's ViewState
 * field for field.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface RewardsAndOffersViewModel :
    ViewModelContract<RewardsAndOffersViewModel.RewardsAndOffersViewModelInput, RewardsAndOffersViewModel.ViewState, RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent> {

    sealed class RewardsAndOffersViewModelInput {

        data class OnInitEvent(
            val flowData: RewardsAndOffersFlowData
        ) :RewardsAndOffersViewModelInput()
        object ReloadEvent : RewardsAndOffersViewModelInput()

    }

    sealed class RewardsAndOffersViewModelEvent {

        object NoOffersRewards: RewardsAndOffersViewModelEvent()
        data class Error(
            val message: TextMessage
        ): RewardsAndOffersViewModelEvent()

    }

    data class ViewState(
        val isLoading: Boolean,
        val rewardsAndOffers: RewardsAndOffers?,
        val rewardAndOffersRenderType: RewardsAndOffersView.RewardsAndOffersRenderType,
        val isShowReload: Boolean
    )

}
