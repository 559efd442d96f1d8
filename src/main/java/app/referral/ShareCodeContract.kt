/*
 * Defines the share-code view model's contract: a Model for rendering and effects that finish,
 * close, or start sharing the referral link and text.
 */
package app.referral

import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface ShareCodeContract :
        ViewModelContract<ShareCodeContract.Model, ShareCodeContract.ShareCodeEffect> {
    sealed class ShareCodeEffect : ViewEffect {
        object Finish : ShareCodeEffect()
        object Close : ShareCodeEffect()
        /**
         * The link may be null, while the text to share is always present.
         */
        data class ShareCodeClick(val referralLink: String?, val referralText: String)
            : ShareCodeEffect()
    }

    data class Model(
        val isLoading: Boolean,
        val referralCode: String?,
        val referralLink: String?,
        val userName: String?,
        val priceDiscount: String,
        val referralUserTitleText: String,
        val referralCodeHint: String,
        val isGuest: Boolean,
        val defaultMessage: Boolean,
    )
}
