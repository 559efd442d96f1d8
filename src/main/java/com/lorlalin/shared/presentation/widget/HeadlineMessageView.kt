package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Composite view showing a headline, a message and a tag line; each label is hidden while its text is empty.
 */
class HeadlineMessageView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0, 0) {

    /**
     * These are nullable because findViewById gives null when the inflated layout lacks the id;
     * the matching setter then does nothing.
     */
    private val headlineView: TextView?

    private val messageView: TextView?

    private val tagLineView: TextView?

    init {
        // The layout is inflated into this view, so the lookups below search its new children.
        inflate(context, R.layout.view_headline_message, this)

        headlineView = findViewById(R.id.tv_headline)
        messageView = findViewById(R.id.tv_message)
        tagLineView = findViewById(R.id.tv_tag_line)
        val errorMessageView: View? = findViewById(R.id.layout_error_message)
        val errorMessageTextView: TextView? = findViewById(R.id.tv_error_message)
    }

    /**
     * Set the headline text; the headline is hidden while the text is null or empty.
     */
    fun setHeadlineText(headline: CharSequence?) {
        headlineView?.let {
            // The text is assigned even when null or empty, so old text does not remain if the
            // label is shown again.
            it.text = headline
            it.setVisibilityOr(
                View.GONE,
                headline != null && headline.isNotEmpty()
            )
        }
    }

    /**
     * Set the message text; the message is hidden while the text is null or empty.
     */
    fun setMessageText(message: CharSequence?) {
        messageView?.let {
            it.text = message
            it.setVisibilityOr(
                View.GONE,
                message != null && message.isNotEmpty()
            )
        }
    }

    /**
     * Set the tag line text; the tag line is hidden while the text is null or empty.
     */
    fun setTagLineText(tagLine: CharSequence?) {
        tagLineView?.let {
            it.text = tagLine
            it.setVisibilityOr(
                View.GONE,
                tagLine != null && tagLine.isNotEmpty()
            )
        }
    }

}
