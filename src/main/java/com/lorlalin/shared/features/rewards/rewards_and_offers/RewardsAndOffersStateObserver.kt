/*
 * Converts view-model events into RewardsAndOffersEvent values and hands them to the presenter's
 * eventChannel handler. The channel is read again on each event, and a null event is ignored.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import androidx.lifecycle.Observer

class RewardsAndOffersStateObserver(
        private val presenter: RewardsAndOffersController
) : Observer<RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent?> {

    override fun onChanged(event: RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent?) {
        event?.let { eventNonNull ->
            val eventChannel = presenter.eventChannel
            when (eventNonNull) {
                is RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent.Error -> {
                    eventChannel.eventHandler.invoke(RewardsAndOffersEvent.Error(eventNonNull.message))
                }
                // When there are no offers or rewards, this sends a retry request rather than an
                // empty-state event.
                RewardsAndOffersViewModel.RewardsAndOffersViewModelEvent.NoOffersRewards -> {
                    eventChannel.eventHandler.invoke(RewardsAndOffersEvent.RetryEvent)
                }
            }
        } ?: run { Unit }
    }
}
