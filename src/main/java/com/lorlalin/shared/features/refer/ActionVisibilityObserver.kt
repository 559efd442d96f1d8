/*
 * Shows either the guest view or the referral container based on the model's isGuest flag. The
 * views are updated only when the flag differs from the last rendered value.
 */
package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract
import com.lorlalin.shared.util.setVisibilityMaybeGone
import app.viewmodel.StateRenderer

class ActionVisibilityObserver(private val screen: ReferFriendViewImpl) :
    StateRenderer<ShareCodeContract.Model> {
    /**
     * Null before the first render, so the first state always applies visibility.
     */
    private var lastVisible: Boolean? = null

    override fun render(state: ShareCodeContract.Model) {
        val visible = state.isGuest
        val previous = lastVisible
        lastVisible = visible
        if (previous == null || visible != previous) {
            screen.holder.guestView.setVisibilityMaybeGone(visible)
            screen.holder.referralContainer.setVisibilityMaybeGone(!visible)
        }
    }
}
