package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract
import app.viewmodel.StateRenderer

class ReferFriendTextRenderer(
    private val view: ReferFriendViewImpl
) : StateRenderer<ShareCodeContract.Model> {
    private var lastReferralMessage: String? = null

    override fun render(state: ShareCodeContract.Model) {
        val previous = lastReferralMessage
        val referralMessage = state.referralCode
        lastReferralMessage = referralMessage
        // The write is skipped when the code equals the last one. While the last code was null,
        // every state writes.
        if (previous == null || referralMessage != previous) {
            view.holder.codeText.text = referralMessage
        }
    }
}
