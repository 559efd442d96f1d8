/*
 * Builds the share-code view model from a store view state and renders it into the view. An
 * instance also exposes the screen-action mapper that AttachBinding uses.
 */
package com.lorlalin.shared.features.refer

import android.content.res.Resources
import app.referral.ReferralScreen
import app.referral.ReferralContract
import app.referral.ShareCodeContract
import app.referral.ShareTextFormatter
import app.wiring.DefaultBinder

class ReferFriendTransformer(
    val resources: Resources,
) {

    val inputToEvent: (ReferralScreen.ScreenAction?) -> ReferralContract.ReferralAction? =
        InputToEventMapper

    companion object {
        fun renderViewState(
            textProvider: ShareTextFormatter,
            viewState: ShareCodeContract,
            state: ReferralContract.ViewState
        ) {
            // The guest mode used here comes from a null or empty referral code. For example, with
            // referralCode "" the share link is formatDiscount(userName) and the subject is empty;
            // with "ABC" the link is buildShareLink(userName, referralDiscount) and the subject is
            // getShareSubject().
            val isGuest = state.referralCode.isNullOrEmpty()
            val code = state.userName
            val shareLink = if (isGuest)
                textProvider.formatDiscount(code) else
                textProvider.buildShareLink(
                    code,
                    state.referralDiscount
                )
            val subject = if (isGuest)
                ""
            else
                textProvider.getShareSubject()
            // A missing share link becomes an empty string before it reaches the message builder.
            val linkText = state.shareLink.orEmpty()

            val shareMessage = textProvider.buildShareMessage(
                state.referralDiscount,
                state.referralCode,
                linkText
            )

            // The model gets both flags: the derived guest flag as defaultMessage, and
            // state.isGuest passed through unchanged.
            val model = ShareCodeContract.Model(
                state.screenLoading,
                state.referralCode,
                shareMessage,
                state.userName,
                state.referralDiscount,
                shareLink,
                subject,
                state.isGuest,
                defaultMessage = isGuest
            )
            // A fresh DefaultBinder is created for each render to push the model into the view.
            with(DefaultBinder()) { renderModel(model, viewState) }
        }
    }
}
