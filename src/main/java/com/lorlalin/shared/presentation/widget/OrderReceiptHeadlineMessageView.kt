/*
 * A receipt headline block that inflates its layout and finds its text and error views once in
 * init. The headline, message and tag-line setters each set the text and hide their view with GONE
 * when the text is null or empty. The error and raffle views are only exposed as properties for
 * callers to fill.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setVisibilityOr

class OrderReceiptHeadlineMessageView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0, 0) {

    /**
     * These are nullable because findViewById returns null for ids missing from the layout. The
     * setters then do nothing through their safe calls.
     */
    val headlineView: TextView?
    val messageView: TextView?
    val tagLineView: TextView?
    val errorMessageLayout: View?
    val errorMessageView: TextView?
    val raffleEarnMessageView: TextView?
    val raffleEarnAmountView: TextView?

    init {
        View.inflate(context, R.layout.view_order_receipt_headline_message, this)
        headlineView = findViewById<TextView>(R.id.tv_headline)
        messageView = findViewById<TextView>(R.id.tv_message)
        tagLineView = findViewById<TextView>(R.id.tv_tag_line)
        errorMessageLayout = findViewById<View>(R.id.layout_error_message)
        errorMessageView = findViewById<TextView>(R.id.tv_error_message)
        raffleEarnMessageView = findViewById<TextView>(R.id.tv_raffle_earn_message)
        raffleEarnAmountView = findViewById<TextView>(R.id.tv_raffle_earn_amount)
    }

    /**
     * For example, "Paid" is shown, while null or "" leaves the headline empty and GONE.
     */
    fun setHeadlineText(text: CharSequence?) {
        headlineView?.text = text
        headlineView?.setVisibilityOr(View.GONE, !text.isNullOrEmpty())
    }

    fun setMessageText(text: CharSequence?) {
        messageView?.text = text
        messageView?.setVisibilityOr(View.GONE, !text.isNullOrEmpty())
    }

    fun setTagLineText(text: CharSequence?) {
        tagLineView?.text = text
        tagLineView?.setVisibilityOr(View.GONE, !text.isNullOrEmpty())
    }
}
