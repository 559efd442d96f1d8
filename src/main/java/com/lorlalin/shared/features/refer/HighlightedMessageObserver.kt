/*
 * Puts the referral title into the subtitle and bolds the price discount inside it, unless the
 * screen's current state uses the default message. A message equal to the last one is skipped.
 */
package com.lorlalin.shared.features.refer

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import app.referral.ShareCodeContract
import app.viewmodel.StateRenderer

class HighlightedMessageObserver(private val screen: ReferFriendViewImpl) :
    StateRenderer<ShareCodeContract.Model> {
    private var lastMessage: String? = null

    override fun render(state: ShareCodeContract.Model) {
        val message = state.referralUserTitleText
        val previous = lastMessage
        lastMessage = message
        if (previous != null && message == previous) return
        // Nothing is drawn until the screen has a current state.
        val current = screen.currentState ?: return
        if (current.defaultMessage) {
            screen.holder.subtitle.text = message
        } else {
            val ssb = SpannableStringBuilder(message)
            // The search is case-sensitive. indexStart is -1 when the discount text is absent, and
            // then no span is set. For example, "Get 10% off" with "10%" gives a bold span from 4
            // to 7.
            val indexStart = message.indexOf(current.priceDiscount, 0, false)
            val indexEnd = indexStart + current.priceDiscount.length
            if (indexStart >= 0) ssb.setSpan(
                StyleSpan(Typeface.BOLD),
                indexStart,
                indexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            screen.holder.subtitle.text = ssb
        }
    }
}
