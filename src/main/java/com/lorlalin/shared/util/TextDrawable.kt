/*
 * Draws one line of text centered inside a MaterialShapeDrawable's shape. The internal
 * MaterialTextView is never displayed; it only supplies the TextPaint. Its text appearance and
 * color therefore decide how the text is measured and drawn. The intrinsic size is the padded text
 * size, raised to the current bounds or the minimum values.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextPaint
import com.google.android.material.textview.MaterialTextView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Draw text in a drawable.
 */
class TextDrawable(
    context: Context
) : com.google.android.material.shape.MaterialShapeDrawable(com.google.android.material.shape.ShapeAppearanceModel()) {
    var minWidth = -1
    /**
     * The result never falls below the current bounds width, so once bounds are set the width can
     * only stay the same or grow. A minWidth of -1 means no minimum.
     */
    override fun getIntrinsicWidth(): Int {
        val prevWidth = this.bounds.width()
        val widthContent = padding.left + padding.right + textView.paint.measureText(
            text,
            0,
            text.length
        )
        return max(minWidth, max(prevWidth, widthContent.roundToInt()))

    }

    var minHeight = -1
    override fun getIntrinsicHeight(): Int {
        val prevHeight: Int = this.bounds.height()
        val heightContent =
            padding.top + padding.bottom + (textView.paint.fontMetrics.descent - textView.paint.fontMetrics.ascent)
        return max(minHeight, max(prevHeight, heightContent.roundToInt()))

    }

    private val padding: Rect = Rect()

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
// draw text
        if (text.isNotEmpty()) {
            val textPaint: TextPaint = textView.paint
            val textWidth = textPaint.measureText(text, 0, text.length)
            val textX = (this.bounds.left + padding.left +
                    (this.bounds.right - padding.right)) / 2.0f
            // Subtracting the mean of ascent (negative) and descent from the vertical center
            // places the glyphs' visual middle there. With ascent -20 and descent 5, a center of
            // 50 gives a baseline of 57.5.
            val textY = (this.bounds.top + padding.top +
                    (this.bounds.bottom - padding.bottom)) / 2.0f -
                    (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2.0f
            canvas.drawText(
                text,
                0,
                text.length,
                (textX - textWidth / 2.0f),
                textY,
                textPaint
            )
        }
    }

    /**
     * The message text to be displayed.
     */
    var text: CharSequence = ""

    private val textView = MaterialTextView(context, null)

    /** The paint the text is measured and drawn with. */
    val textPaint: TextPaint get() = textView.paint

    fun setTextAppearance(resId: Int) = textView.setTextAppearance(resId)

    fun setTextColor(color: Int) = textView.setTextColor(color)
}
