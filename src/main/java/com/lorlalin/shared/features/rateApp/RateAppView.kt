/*
 * A fixed rating card that inflates its layout and reads the headline, button texts and background
 * color from XML attributes. Missing button texts get default strings. Click handlers are
 * installed on attach and removed on detach.
 */
package com.lorlalin.shared.features.rateApp

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R

class RateAppView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Nullable because findViewById returns null when the layout has no view with that id, and
     * every use goes through a safe call.
     */
    private val btnSubmit: TextView?
    private val btnNotNow: TextView?
    private val tvHeadline: TextView?

    // The listener is not stored, so it always reads as null.
    var clickListener: RateAppClickListener?
        get() = null
        set(value) {}

    init {
        inflate(context, R.layout.view_rate_app, this)
        btnSubmit = findViewById(R.id.btnSubmit)
        btnNotNow = findViewById(R.id.btnNotNow)
        tvHeadline = findViewById(R.id.tvHeadline)
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)

        // Attributes are read by position in the styleable array and must all be read before
        // recycle.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.RateAppView, 0, 0)
        val midHeadline = a.getString(2)
        val bottomDismissText = a.getString(0)
        val bottomLeftText = a.getString(1)
        // -1 is the no-color default; the background is set only for any other value.
        val color = a.getColor(4, -1)
        btnSubmit?.text =
            bottomLeftText ?: resources.getString(R.string.mgn_view_rate_app_btn_submit)
        btnNotNow?.text =
            bottomDismissText ?: resources.getString(R.string.mgn_view_rate_app_btn_not_now)
        tvHeadline?.text = midHeadline
        if (color != -1) {
            setBackgroundColor(color)
        }
        a.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        btnSubmit?.setOnClickListener {
        }
        btnNotNow?.setOnClickListener {
        }
    }

    /**
     * Clearing on detach mirrors the attach step, so each attach starts with fresh handlers.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        btnSubmit?.setOnClickListener(null)
        btnNotNow?.setOnClickListener(null)
    }
}
