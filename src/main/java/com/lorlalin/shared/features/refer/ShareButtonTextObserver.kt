/*
 * Sets the share button label from the model's defaultMessage flag. It uses the share string when
 * the flag is true and the share-code string otherwise, and rewrites the label only on the first
 * render or when the flag changes.
 */
package com.lorlalin.shared.features.refer

import app.referral.ShareCodeContract
import com.lorlalin.orderon.R
import app.viewmodel.StateRenderer

class ShareButtonTextObserver(private val screen: ReferFriendViewImpl) :
    StateRenderer<ShareCodeContract.Model> {
    private var lastShareMode: Boolean? = null

    override fun render(state: ShareCodeContract.Model) {
        val shareMode = state.defaultMessage
        val previous = lastShareMode
        lastShareMode = shareMode
        if (previous == null || shareMode != previous) {
            val btn = screen.holder.shareButton
            btn.text = btn.resources.getString(
                if (shareMode) R.string.mgn_refer_friend_share else R.string.mgn_refer_friend_btn_share_code
            )
        }
    }
}
