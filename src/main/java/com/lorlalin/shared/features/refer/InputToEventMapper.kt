package com.lorlalin.shared.features.refer

import app.referral.ReferralScreen as ReferFriendController
import app.referral.ReferralContract

internal object InputToEventMapper :
    (ReferFriendController.ScreenAction?) -> ReferralContract.ReferralAction? {
    /**
     * Load becomes the store's Retry action. Null passes through unchanged as null.
     */
    override fun invoke(action: ReferFriendController.ScreenAction?): ReferralContract.ReferralAction? = when (action) {
        ReferFriendController.ScreenAction.Load -> ReferralContract.ReferralAction.Retry
        null -> null
    }
}
