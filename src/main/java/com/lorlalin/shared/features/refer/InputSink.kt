package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen as ReferFriendController

internal class InputSink(
    private val controller: ReferFriendControllerSharedImpl
) : (ReferFriendController.ScreenAction) -> Unit {
    /**
     * Only publishes the action. It is acted on by whatever observer attach registered on
     * controller.effects.
     */
    override fun invoke(screenAction: ReferFriendController.ScreenAction) {
        controller.effects.value = screenAction
    }
}
