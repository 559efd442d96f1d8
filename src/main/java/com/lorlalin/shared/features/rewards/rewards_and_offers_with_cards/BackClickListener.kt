/*
 * Turns toolbar navigation clicks into a Back output, sent through the controller's output
 * listener to the host.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import android.view.View

class BackClickListener(private val controller: RewardsAndOffersWithCardControllerImpl):
    View.OnClickListener {

    override fun onClick(view: View?) {
        controller.outputHolder.outputListener(RewardsAndOffersWithCardOutput.Back)
    }
}
