/*
 * Events sent outward through the controller's event channel. The detail outputs carry the tapped
 * Offer or Reward, NavigateBackOutput and RetryEvent carry nothing, and Error carries a
 * TextMessage.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import com.lorlalin.shared.data.ui.Offer
import com.lorlalin.shared.data.ui.Reward
import com.lorlalin.shared.presentation.text.TextMessage

sealed class RewardsAndOffersEvent {

    //outputs
    data class GotoOfferDetailOutput(
        val offer: Offer
    ) : RewardsAndOffersEvent()
    data class GotoRewardDetailOutput(
        val reward: Reward
    ) : RewardsAndOffersEvent()
    object NavigateBackOutput : RewardsAndOffersEvent()

    object RetryEvent : RewardsAndOffersEvent()
    data class Error(
        val message: TextMessage
    ) : RewardsAndOffersEvent()

}
