/*
 * Cycles one view through several texts: setTexts shows the first and posts showNext, and each
 * fadeToNext fades out, swaps the text, fades back in and posts showNext again.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows several texts in turn, fading from one to the next (the menu list's
 * discount messages). One text stays put.
 */
class FadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var texts: Array<String> = emptyArray()
    private var index = 0
    private val showNext = Runnable { fadeToNext() }

    fun setTexts(texts: Array<String>) {
        this.texts = texts
        index = 0
        // Dropping the pending switch and any running fade, then restoring full alpha, stops an
        // earlier cycle from changing the new text.
        removeCallbacks(showNext)
        animate().cancel()
        alpha = 1f
        text = texts.firstOrNull()
        if (texts.size > 1) postDelayed(showNext, SHOW_MILLIS)
    }

    private fun fadeToNext() {
        // The index wraps around, so with three texts the fades show index 1, then 2, then 0, then
        // 1 again.
        index = (index + 1) % texts.size
        animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction {
            text = texts[index]
            animate().alpha(1f).setDuration(FADE_MILLIS)
            postDelayed(showNext, SHOW_MILLIS)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(showNext)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val SHOW_MILLIS = 4000L
        const val FADE_MILLIS = 300L
    }
}
