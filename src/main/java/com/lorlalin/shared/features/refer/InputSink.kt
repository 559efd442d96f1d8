/*
 * Writes each screen action into the controller's effects holder, where AttachBinding's
 * StateObserver picks it up.
 */
package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen

internal class InputSink(
    private val controller: ReferFriendControllerSharedImpl
) : (ReferralScreen.ScreenAction) -> Unit {
    override fun invoke(screenAction: ReferralScreen.ScreenAction) {
        controller.effects.value = screenAction
    }
}
