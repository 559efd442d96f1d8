/*
 * Turns the custom switch's toggle into navigation on the rewards view: checked shows offers,
 * unchecked shows rewards.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import com.lorlalin.shared.presentation.widget.CustomSwitchView

class RewardsSwitchListener(private val view: RewardsAndOffersWithCardViewImpl) :
    CustomSwitchView.OnStateChangeListener {

    override fun onStateChanged(checked: Boolean) {
        // When the view's fragmentManager is null, the toggle is dropped and neither screen is
        // shown.
        view.fragmentManager?.let { fm ->
            if (checked)
                view.showOffers(fm)
            else
                view.showRewards(fm)
        }
    }
}
