/*
 * On a share click, reads the view's current state and sends a ShareCodeClick event; when there is
 * no state, the link is null and the text is an empty string.
 */
package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract

internal class ShareClickHandler(
    private val view: ReferFriendViewImpl
)
    : () -> Unit {
    override fun invoke() {
        val referralLink = view.currentState?.referralLink
        val referralText = view.currentState?.referralUserTitleText ?: ""
        view.sendEvent(
            ShareCodeContract.ShareCodeEffect.ShareCodeClick(
                referralLink = referralLink,
                referralText = referralText
            )
        )
    }
}
