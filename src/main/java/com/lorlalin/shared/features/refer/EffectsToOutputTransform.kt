package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen as ReferFriendController
import app.referral.ReferralContract

internal object EffectsToOutputTransform :
    (ReferralContract.ReferralEffect?) -> ReferFriendController.ScreenEffect? {
    /**
     * Error messages pass through even when null, and the fragment then shows nothing. Dismissed
     * becomes Close, and null stays null.
     */
    override fun invoke(effect: ReferralContract.ReferralEffect?): ReferFriendController.ScreenEffect? {
        return when (effect) {

            is ReferralContract.ReferralEffect.ErrorEffect -> {
                ReferFriendController.ScreenEffect.Error(effect.message)
            }

            ReferralContract.ReferralEffect.Dismissed -> ReferFriendController.ScreenEffect.Close

            null -> null
        }
    }
}
