package com.lorlalin.shared.features.refer

import com.lorlalin.shared.features.refer.contracts.ReferFriendController
import app.referral.ReferralContract

internal object EffectsToOutputTransform :
    (ReferralContract.ReferralEffect?) -> ReferFriendController.Output? {
    /**
     * Error messages pass through even when null, and the fragment then shows nothing. Dismissed
     * becomes Close, and null stays null.
     */
    override fun invoke(effect: ReferralContract.ReferralEffect?): ReferFriendController.Output? {
        return when (effect) {

            is ReferralContract.ReferralEffect.ErrorEffect -> {
                ReferFriendController.Output.ShowError(effect.message)
            }

            ReferralContract.ReferralEffect.Dismissed -> ReferFriendController.Output.Close

            null -> null
        }
    }
}
