/*
 * Click listener that, on any click, sends NavigateBackOutput through the controller's event
 * channel and ignores the clicked view.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.view.View

class ReloadClickListener(
    val controller: RewardsAndOffersController
) : View.OnClickListener {

    override fun onClick(v: View?) {
        controller.eventChannel.eventHandler(RewardsAndOffersEvent.NavigateBackOutput)
    }

}
