/*
 * Maps store effects to screen effects for the fragment's listener: an error keeps its message,
 * Dismissed becomes Close, and null stays null.
 */
package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen
import app.referral.ReferralContract

internal object EffectsToOutputTransform :
    (ReferralContract.ReferralEffect?) -> ReferralScreen.ScreenEffect? {
    override fun invoke(effect: ReferralContract.ReferralEffect?): ReferralScreen.ScreenEffect? {
        // Used as an expression, this when has to cover every effect, so a new effect type needs a
        // branch here before it compiles.
        return when (effect) {

            is ReferralContract.ReferralEffect.ErrorEffect -> {
                ReferralScreen.ScreenEffect.Error(effect.message)
            }

            ReferralContract.ReferralEffect.Dismissed -> ReferralScreen.ScreenEffect.Close

            null -> null
        }
    }
}
