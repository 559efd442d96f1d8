/*
 * Builds a button whose label is drawn by separate views: an inflated container holds a TextView,
 * a TickerView and a gap view, and the first Button child added is put behind that container and
 * pinned under it by constraints. syncWithButton runs when the button is added, when its drawable
 * state changes, and when either text changes. It copies the button's paint, text color, padding
 * and insets onto the inner views. On its first pass it also reconciles size limits and line
 * settings in the direction the sync flags choose. Clicks and the enabled state go to the button.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.button.MaterialButton
import com.robinhood.ticker.TickerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs

class CounterButtonView : ConstraintLayout {
    private val textView: TextView?
    private val textViewsContainer: ViewGroup?
    private val tickerView: TickerView?
    private val gapView: View?
    private var actionButton: Button? = null
    /**
     * Guards the size and line copy in syncWithButton; it is set on the first pass and nothing
     * here clears it, so later passes refresh only paint, color, visibility and padding.
     */
    var syncing: Boolean = false
    /**
     * True lets the button's value win and go to this layout; the constructor clears it when the
     * layout's own attribute is given, reversing the flow. The three flags below work the same.
     */
    var syncMinWidth: Boolean = true
    var syncMinHeight: Boolean = true
    var syncMaxWidth: Boolean = true
    var syncMaxHeight: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_counter_button, this)
        textViewsContainer = findViewById(R.id.counter_button_text_views)
        textView = findViewById(R.id.counter_button_text)
        tickerView = findViewById(R.id.counter_button_ticker)
        gapView = findViewById(R.id.counter_button_gap)

        tickerView?.isClickable = false
        tickerView?.isFocusable = false
        setAddStatesFromChildren(true)
        clipToPadding = false
        clipChildren = false

        val a: TypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.counterButtonView)
        // text
        if (a.hasValue(4)) {
            // The setter calls syncWithButton, which returns at once because no button exists yet.
            a.getString(4).also { text = it }
        }
        // ticker text
        if (a.hasValue(5)) {
            tickerText = a.getString(5) ?: ""
        }
        // minWidth
        if (a.hasValue(2)) {
            this.syncMinWidth = false
        }
        // maxWidth
        if (a.hasValue(0)) {
            this.syncMaxWidth = false
        }
        // minHeight
        if (a.hasValue(3)) {
            this.syncMinHeight = false
        }
        // maxHeight
        if (a.hasValue(1)) {
            this.syncMaxHeight = false
        }
        a.recycle()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is Button) {
            with(params) {
                this?.run {
                    // Non-positive sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) become 0,
                    // which ConstraintLayout treats as match-constraint; a 120 px width stays 120.
                    width = if (width > 0) width else 0
                    height = if (height > 0) height else 0
                }
            }
            // Index 0 whatever was asked, so the button is drawn first, behind the text views.
            super.addView(child, 0, params)
            setButton(child)
        } else {
            super.addView(child, index, params)
        }
    }

    private fun setButton(button: Button) {
        // Throws IllegalStateException when a second Button is added.
        check(actionButton == null) { "Layout already has a button" }
        actionButton = button
        button.stateListAnimator = null
        elevation = button.elevation
        // At equal elevation, drawing order decides, so the container stays above the button at
        // index 0.
        textViewsContainer?.let {
            it.elevation = button.elevation
        }
        // ConstraintSet works by view id, and clone below throws if any child lacks one.
        if (button.id == View.NO_ID) {
            button.id = View.generateViewId()
        }
        button.text = null
        val constraintSet = ConstraintSet()
        constraintSet.apply {
            clone(this@CounterButtonView)

            connect(button.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(button.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(button.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(button.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            textViewsContainer?.let {
                connect(it.id, ConstraintSet.START, button.id, ConstraintSet.START)
                connect(it.id, ConstraintSet.TOP, button.id, ConstraintSet.TOP)
                connect(it.id, ConstraintSet.BOTTOM, button.id, ConstraintSet.BOTTOM)
                connect(it.id, ConstraintSet.END, button.id, ConstraintSet.END)
            }
        }
        setConstraintSet(constraintSet)
        requestLayout()
        syncWithButton()
    }

    override fun childDrawableStateChanged(child: View) {
        super.childDrawableStateChanged(child)
        if (child === actionButton) {
            syncWithButton()
        }
    }

    private fun syncWithButton() {
        val button = actionButton ?: return
        val textView: TextView? = textView
        if (!syncing) {
            syncing = true
            if (textView != null) {
                // Example: minWidth set in XML makes syncMinWidth false, so this layout's minWidth
                // is pushed to the button instead; negative values are never copied.
                if (syncMinWidth && button.minWidth >= 0) {
                    minWidth = button.minWidth
                } else if (this@CounterButtonView.minWidth >= 0) {
                    button.minWidth = this@CounterButtonView.minWidth
                }
                if (syncMaxWidth && button.maxWidth >= 0) {
                    maxWidth = button.maxWidth
                } else if (this@CounterButtonView.maxWidth >= 0) {
                    button.maxWidth = this@CounterButtonView.maxWidth
                }
                if (syncMinHeight && button.minHeight >= 0) {
                    minHeight = button.minHeight
                } else if (this@CounterButtonView.minHeight >= 0) {
                    button.minHeight = this@CounterButtonView.minHeight
                }
                if (syncMaxHeight && button.maxHeight >= 0) {
                    maxHeight = button.maxHeight
                } else if (this@CounterButtonView.maxHeight >= 0) {
                    button.maxHeight = this@CounterButtonView.maxHeight
                }
                textView.maxLines = button.maxLines
                textView.minLines = button.minLines
                // Copy important text view settings
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textView.isSingleLine = button.isSingleLine
                } else if (button.maxLines == 1) {
                    textView.setSingleLine()
                }
                textView.ellipsize = button.ellipsize
                textView.breakStrategy = button.breakStrategy
                // Cloned so the two views never share one filters array.
                textView.filters = button.filters.clone()
                textView.transformationMethod = button.transformationMethod
            }
        }
        textView?.apply {
            setTextColor(button.currentTextColor)
            paint.set(button.paint)
        }
        tickerView?.let {
            (it.textPaint as? TextPaint)?.run {
                set(button.paint)
            }
            // The explicit color picks up the button's current state-dependent text color.
            it.textPaint.setColor(button.currentTextColor)
        }
        val insetTop = if (button is MaterialButton) button.insetTop else 0
        val insetBottom = if (button is MaterialButton) button.insetBottom else 0

        tickerView?.apply {
            // Null, empty or whitespace-only ticker text hides the ticker.
            visibility = if (tickerText != null && !tickerText.isNullOrBlank()) VISIBLE else GONE
        }
        gapView?.apply {
            visibility = if (tickerView != null && tickerView.visibility == VISIBLE) VISIBLE else GONE
        }

        // move the button's padding and insets to the inner text container
        textViewsContainer?.setPadding(
                button.paddingLeft,
                button.paddingTop + insetTop,
                button.paddingRight,
                button.paddingBottom + insetBottom)
        // The padding above adds insets, e.g. paddingTop 12 plus insetTop 6 gives the container
        // 18.
        tickerView?.invalidate()
        textView?.invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        actionButton?.isEnabled = enabled
    }

    /**
     * Only the button gets the listener; before a button exists the listener is dropped.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        actionButton?.setOnClickListener(l)
    }

    /**
     * Reads the inner textView, since setButton clears the button's own text.
     */
    var text: CharSequence?
        get() = textView?.text
        set(text) {
            textView?.text = text
            syncWithButton()
        }

    var tickerText: String?
        get() = tickerView?.text
        set(text) {
            tickerView?.text = text
            syncWithButton()
        }
}
