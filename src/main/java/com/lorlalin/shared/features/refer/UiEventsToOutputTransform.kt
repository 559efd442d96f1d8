/*
 * Maps view events to screen effects for the fragment's listener, and adds a chooser title from
 * resources to share clicks.
 */
package com.lorlalin.shared.features.refer

import com.lorlalin.orderon.R
import app.referral.ReferralScreen
import app.referral.ShareCodeContract

internal class UiEventsToOutputTransform(
    private val transformer: ReferFriendTransformer
) : (ShareCodeContract.ShareCodeEffect?) -> ReferralScreen.ScreenEffect? {
    override fun invoke(event: ShareCodeContract.ShareCodeEffect?): ReferralScreen.ScreenEffect? {
        return when (event) {

            is ShareCodeContract.ShareCodeEffect.ShareCodeClick -> {
                // The title is read through the transformer's Resources on every share click, not
                // cached.
                val chooserTitle = transformer.resources.getString(
                    R.string.mgn_refer_friend_title_chooser_share_for_reward
                )
                ReferralScreen.ScreenEffect.NavigateShareCode(
                    event.referralLink,
                    event.referralText,
                    chooserTitle
                )
            }

            ShareCodeContract.ShareCodeEffect.Finish -> ReferralScreen.ScreenEffect.Finish

            // A null event maps to null.
            null -> null

            // Close from the view becomes Dismiss, which the fragment answers by starting
            // registration for a result, whereas Finish stays Finish.
            ShareCodeContract.ShareCodeEffect.Close -> ReferralScreen.ScreenEffect.Dismiss
        }
    }
}
