/*
 * Maps screen actions to store actions: Load, the only non-null action handled, becomes Retry, and
 * null stays null.
 */
package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen
import app.referral.ReferralContract

internal object InputToEventMapper :
    (ReferralScreen.ScreenAction?) -> ReferralContract.ReferralAction? {
    override fun invoke(action: ReferralScreen.ScreenAction?): ReferralContract.ReferralAction? = when (action) {
        ReferralScreen.ScreenAction.Load -> ReferralContract.ReferralAction.Retry
        null -> null
    }
}
