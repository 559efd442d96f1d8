package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract.Model as ShareCodeModel
import app.viewmodel.StateRenderer

class ReferFriendTextRenderer(
    private val view: ReferFriendViewImpl
) : StateRenderer<ShareCodeModel> {
    private var lastReferralMessage: String? = null

    override fun render(state: ShareCodeModel) {
        val previous = lastReferralMessage
        val referralMessage = state.referralCodeHint
        lastReferralMessage = referralMessage
        // The write is skipped when the hint equals the last one. While the last hint was null,
        // every state writes.
        if (previous == null || referralMessage != previous) {
            view.holder.codeText.text = referralMessage
        }
    }
}
