/*
 * Fills the thank-you card from a Model: the recipient email, a headline and message built from
 * string templates, the amount, the payment method, the sender's full name, an optional message
 * and an optional card image. If the whole model equals the last one seen, nothing is rendered
 * again.
 */
package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.StateRenderer

class ThankYouObserver(val holder: SendGiftScreen.SendGiftViewHolder) : StateRenderer<SendGiftScreen.Model> {

    var lastModel: SendGiftScreen.Model? = null

    override fun render(state: SendGiftScreen.Model) {

        val last = lastModel
        lastModel = state

        if (last != null && state == last) return

        holder.emailView.text = state.receiverEmail

        val context: Context = holder.context

        holder.headlineMessageView.setHeadlineText(context.getString(R.string.mgn_send_gift_template_thank_you_name, state.senderName))

        // The message text uses the amount formatted to two decimal places. The amount view below
        // passes the raw Double to its own template instead.
        holder.headlineMessageView.setMessageText(context.getString(R.string.mgn_send_gift_template_your_gift_card, NumberFormatUtils.formatDecimal(state.amount, decimalPlaces = 2), state.receiverName))

        holder.amountSentView.text = context.getString(R.string.mgn_send_gift_n_amount, state.amount)

        holder.paymentDetailsView.text = context.getString(R.string.mgn_send_gift_title_paid_with).format(state.paidWith)

        // For example, senderName "Sam" with lastName "Ray" shows "Sam Ray", and a null lastName
        // leaves just "Sam".
        holder.senderFullView.text = 	state.senderName + (state.lastName?.let { " $it" } ?: "")

        holder.messageView.text = state.message
        // The message view is hidden with GONE when there is no message text.
        holder.messageView.setVisibilityOr(View.GONE, state.message.isNotEmpty())

        // The temp_customer_card drawable is passed alongside the possibly null image link from
        // the digital asset.
        if (holder.iconView != null) holder.iconView.loadImageOptional(state.digitalAsset?.imageLink,
            R.drawable.temp_customer_card)
    }

}
