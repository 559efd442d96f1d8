/*
 * Turns the content view's Empty effect, which a back-arrow tap emits, into a Back output; any
 * other effect is ignored.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import androidx.lifecycle.Observer

class ViewEventObserver(
    private val controller: RewardsAndOffersWithCardControllerImpl
) : Observer<RewardsAndOffersWithCardContract.Effect> {

    override fun onChanged(value: RewardsAndOffersWithCardContract.Effect) {
        if(value is RewardsAndOffersWithCardContract.Effect.Empty){
            controller.outputHolder.outputListener.invoke(RewardsAndOffersWithCardOutput.Back)
        }
    }
}
