/*
 * Copies the model's referral code hint into the code hint text view on the first render, and
 * afterwards only when the value changes.
 */
package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract
import app.viewmodel.StateRenderer

class ReferralCodeObserver(private val screen: ReferFriendViewImpl) :
    StateRenderer<ShareCodeContract.Model> {
    private var lastCode: String? = null

    override fun render(state: ShareCodeContract.Model) {
        val code = state.referralCodeHint
        val previous = lastCode
        lastCode = code
        if (previous == null || code != previous) {
            screen.holder.codeHint.text = code
        }
    }
}
