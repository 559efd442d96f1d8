/*
 * Turns the no-content view's button click into a Close event on the referral view;
 * UiEventsToOutputTransform maps Close to Dismiss. Every other output is ignored.
 */
package com.lorlalin.shared.features.refer

import com.lorlalin.shared.features.content.NoContentView
import app.referral.ShareCodeContract

internal class ContentClickHandler(
    private val view: ReferFriendViewImpl
)
    : (NoContentView.NoContentOutput) -> Unit {
    override fun invoke(output: NoContentView.NoContentOutput) {
        when (output) {
            NoContentView.NoContentOutput.ButtonClicked ->
                view.sendEvent(ShareCodeContract.ShareCodeEffect.Close)
            else -> Unit
        }
    }
}
