/*
 * Observer that routes view events by type. Offer and reward taps become detail-navigation outputs
 * sent through the controller's event channel, while a tap on the offer list goes back into the
 * view model as ReloadEvent, which makes it fetch again. The when is exhaustive over the sealed
 * RewardsAndOffersViewEvent, so each new event type needs a branch here.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersView.RewardsAndOffersViewEvent
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersViewModel.RewardsAndOffersViewModelInput

class RewardsAndOffersEventObserver(
    val controller: RewardsAndOffersController
) : Observer<RewardsAndOffersViewEvent> {

    override fun onChanged(event: RewardsAndOffersViewEvent) {
        val eventChannel = controller.eventChannel
        when(event) {
            is RewardsAndOffersViewEvent.OnOfferClickEvent -> {
                eventChannel.eventHandler(RewardsAndOffersEvent.GotoOfferDetailOutput(event.offer))
            }
            is RewardsAndOffersViewEvent.OnRewardClickEvent -> {
                eventChannel.eventHandler(RewardsAndOffersEvent.GotoRewardDetailOutput(event.reward))
            }
            RewardsAndOffersViewEvent.OnOfferListClickEvent -> {
                controller.viewModel.handleEvent(RewardsAndOffersViewModelInput.ReloadEvent)
            }
            // NoOpEvent is ignored: the screen stays as it is.
            RewardsAndOffersViewEvent.NoOpEvent -> {
                Unit
            }
        }
    }

}
