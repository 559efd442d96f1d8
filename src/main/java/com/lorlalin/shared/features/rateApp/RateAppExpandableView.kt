/*
 * A collapsible rating card. It inflates its layout into itself, applies the XML attributes once,
 * and shows or hides the feedback field and submit button through animateExpansion. Clicks and
 * rating changes reach the owner only through clickListener, whose handlers are wired on attach.
 * currentState flips on every animateExpansion call whatever the show flag is, so the init block
 * resets it after its setup call. Views read as nullable may be missing from the layout, and calls
 * on them are skipped when absent.
 */
package com.lorlalin.shared.features.rateApp

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.Expandable
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import androidx.transition.AutoTransition

class RateAppExpandableView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_INDEX) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Callback contract for the owner. onSubmit gets the rating truncated to an Int plus the
     * feedback text, onCancel comes from the not-now button, and onRatingSelected gets every raw
     * rating change.
     */
    interface RateListener {
        fun onSubmit(rating: Int, comment: String?)
        fun onCancel()
        fun onRatingSelected(rating: Float)
    }

    /**
     * Each child is looked up lazily on first access and then cached; the nullable ones yield null
     * when the inflated layout lacks that id.
     */
    inner class ViewHolder(val view: View) {
        val ratingBar by lazy {
            view.findViewById<RatingBar>(
                R.id.rating_bar
            )
        }
        val btnSubmit by lazy { view.findViewById<TextView>(R.id.btnSubmit) }
        val btnNotNow by lazy { view.findViewById<TextView?>(R.id.btnNotNow) }
        val btnSubmitComment by lazy { view.findViewById<TextView?>(R.id.btnSubmitComment) }
        val tvHeadline by lazy { view.findViewById<TextView?>(R.id.tv_headline) }
        val inputFeedback by lazy {
            view.findViewById<TextInputLayoutWithWarningView>(
                R.id.input_feedback
            )
        }
        val editFeedbackText by lazy {
            view.findViewById<TextInputEditText>(
                R.id.edit_feedback_text
            )
        }

    }

    /**
     * Property initializers and init run in declaration order, so inflation happens before init
     * reads any child view.
     */
    val binding = ViewHolder(
        inflate(context, R.layout.view_expandable_rate_app, this)
    )
    /**
     * These aliases force the lazy lookups of the rating bar and both submit buttons during
     * construction.
     */
    val ratingBar = binding.ratingBar
    val btnSubmit = binding.btnSubmit
    val btnSubmitComment = binding.btnSubmitComment

    var currentState = Expandable.State.COLLAPSED

    var clickListener: RateListener? = null

    /**
     * Starting from COLLAPSED, the setup call hides the feedback field and submit button with no
     * transition. It also flips currentState to EXPANDED, so the next line puts it back to
     * COLLAPSED.
     */
    init {
        setupViewFromStyle(context, attrs)
        animateExpansion(currentState == Expandable.State.EXPANDED, isAnimated = false)
        currentState = Expandable.State.COLLAPSED
    }

    private fun setupViewFromStyle(context: Context, attrs: AttributeSet?) {
        // Attributes are read by position in the styleable array, and every read must happen
        // before recycle at the end.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.RateAppExpandableView, 0, 0)

        val headline = a.getString(5)
        // -1 marks a missing headline text appearance; only a real resource id is applied.
        val headlineResId = a.getResourceId(6, -1)
        val notNowText = a.getString(0)
        val submitText = a.getString(1)
        val hideRating = a.getBoolean(3, false)
        val showSubmitsComment = a.getBoolean(4, false)
        val autoFocus =
            a.getBoolean(2, true) // default to TRUE here

        if (autoFocus) {
            binding.inputFeedback.requestFocus()
        }

        // Missing button texts fall back to the default string resources, while a missing headline
        // leaves the text null.
        binding.btnSubmit.text = submitText ?: resources.getString(R.string.mgn_view_rate_app_btn_submit)
        binding.btnNotNow?.text = notNowText ?: resources.getString(R.string.mgn_view_rate_app_btn_not_now)
        binding.tvHeadline?.text = headline
        if (headlineResId != -1) {
            binding.tvHeadline?.setTextAppearance(headlineResId)
        }

        if (hideRating) {
            binding.ratingBar.visibility = View.GONE
        }

        // Comment mode shows only the separate submit-comment button, reusing the submit text, and
        // hides the regular submit and not-now buttons; animateExpansion still makes btnSubmit
        // visible again whenever show is true.
        if (showSubmitsComment) {
            binding.btnSubmitComment?.setVisible()
            binding.btnSubmitComment?.text = submitText ?: resources.getString(R.string.mgn_view_rate_app_btn_submit)
            binding.btnSubmit.setGone()
            binding.btnNotNow?.setGone()
        } else {
            binding.btnSubmitComment?.setGone()
        }

        a.recycle()
    }

    /**
     * currentState flips before anything else, whatever show says: from COLLAPSED, a call with
     * show = false still yields EXPANDED. Only the show flag decides visibility.
     */
    fun animateExpansion(show: Boolean, isAnimated: Boolean) {
        currentState = when (currentState) {
            Expandable.State.EXPANDED -> Expandable.State.COLLAPSED
            else -> Expandable.State.EXPANDED
        }

        val binding = binding

        if (show) {
            if (isAnimated) {
                // The delayed transition must start before the visibility changes so that the
                // layout change animates over 180 ms.
                TransitionManager.beginDelayedTransition(
                    this,
                    AutoTransition().apply { setDuration(180L) })
            }
            binding.inputFeedback.setVisible()
            binding.btnSubmit.setVisible()
        } else {
            if (isAnimated) {
                TransitionManager.beginDelayedTransition(
                    this,
                    AutoTransition().apply { setDuration(180L) })
            }
            binding.inputFeedback.setGone()
            binding.btnSubmit.setGone()
        }
    }

    /**
     * Reads editFeedbackText directly, while the submit handlers read the text through
     * inputFeedback.editText.
     */
    fun getInput(): CharSequence = binding.editFeedbackText.text.toString()

    fun setRating(rating: Float) {
        binding.ratingBar.rating = rating
    }

    fun setSubmitButtonText(text: CharSequence) {
        binding.btnSubmit.text = text
    }

    /**
     * Handlers are rebuilt on every attach. The rating is truncated to an Int, so 3.5 stars reach
     * onSubmit as 3. clickListener is read at click time, so it can be set or replaced after
     * attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.btnSubmit.setOnClickListener {
            clickListener?.onSubmit(
                ratingBar.rating.toInt(),
                binding.inputFeedback.editText?.text.toString()
            )
        }
        binding.btnSubmitComment?.setOnClickListener {
            clickListener?.onSubmit(
                ratingBar.rating.toInt(),
                binding.inputFeedback.editText?.text.toString()
            )
        }
        // Every rating change is forwarded through RatingChangeListener to
        // clickListener.onRatingSelected.
        binding.ratingBar.onRatingBarChangeListener = RatingChangeListener(this)
        binding.btnNotNow?.setOnClickListener {
            clickListener?.onCancel()

        }
    }

    /**
     * Drops the submit and not-now click handlers; onAttachedToWindow sets them again on the next
     * attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.btnSubmit.setOnClickListener(null)
        binding.btnNotNow?.setOnClickListener(null)
    }

}
