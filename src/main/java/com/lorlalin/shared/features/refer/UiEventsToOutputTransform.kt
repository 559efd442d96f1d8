package com.lorlalin.shared.features.refer

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.refer.contracts.ReferFriendController
import app.referral.ShareCodeContract

internal class UiEventsToOutputTransform(
    private val transformer: ReferFriendTransformer
) : (ShareCodeContract.ShareCodeEffect?) -> ReferFriendController.Output? {
    /**
     * Null maps to null. The when has no else, so adding an effect type breaks compilation until
     * it is mapped here.
     */
    override fun invoke(event: ShareCodeContract.ShareCodeEffect?): ReferFriendController.Output? {
        return when (event) {

            is ShareCodeContract.ShareCodeEffect.ShareCodeClick -> {
                // Read from resources at click time, so the title follows the current
                // configuration.
                val chooserTitle = transformer.resources.getString(
                    R.string.mgn_refer_friend_title_chooser_share_for_reward
                )
                ReferFriendController.Output.NavigateShare(
                    event.referralLink,
                    event.referralText,
                    chooserTitle
                )
            }

            is ShareCodeContract.ShareCodeEffect.BackClick -> ReferFriendController.Output.Finish

            null -> null

            ShareCodeContract.ShareCodeEffect.Close -> ReferFriendController.Output.Dismiss
        }
    }
}
