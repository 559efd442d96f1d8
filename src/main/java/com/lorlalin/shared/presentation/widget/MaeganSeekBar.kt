/*
 * A seek bar whose thumb is a small rounded TextDrawable that shows caller-supplied text. The init
 * block styles that drawable from the theme, wraps it in an InsetDrawable as the thumb, and keeps
 * the unwrapped drawable in thumbDrawable. That reference lets setThumbText change the text later.
 * Both the progress and indeterminate drawables come from the same seek bar resource.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.TextDrawable
import com.lorlalin.shared.util.dpToPx
import com.lorlalin.shared.util.getDrawable

class MaeganSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs, R.attr.seekBarStyle) {

    val thumbDrawable: TextDrawable

    init {
        val thumbBackgroundDrawable = TextDrawable(context).apply {
            context.obtainStyledAttributes(attrs, com.lorlalin.orderon.R.styleable.MaeganSeekBar, R.attr.seekBarStyle, 0).run {
                val textPadding = context.dpToPx(4f)
                shapeAppearanceModel = shapeAppearanceModel.withCornerSize(context.dpToPx(2f).toFloat())

                // The !! throws during construction if the theme does not define
                // textAppearanceOverline. The same applies below to colorOnPrimary and
                // colorSecondary.
                val textAppearanceOverline = com.google.android.material.resources.MaterialAttributes.resolve(context, com.lorlalin.orderon.R.attr.textAppearanceOverline)!!
                setTextAppearance(textAppearanceOverline.resourceId)

                // The text color comes from android:textColor when set and falls back to the
                // theme's colorOnPrimary. It is applied both through setTextColor and directly on
                // textPaint.
                val textColor = getColor(com.lorlalin.orderon.R.styleable.MaeganSeekBar_android_textColor,
                        com.google.android.material.resources.MaterialAttributes.resolve(context, com.lorlalin.orderon.R.attr.colorOnPrimary)!!.data)
                setTextColor(textColor)

                textPaint.color = textColor

                setPadding(textPadding, textPadding, textPadding, textPadding)
                // The minimum thumb size of 36 by 24 dp is set only on API 29 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    minWidth = context.dpToPx(36f)
                    minHeight = context.dpToPx(24f)
                }

                val backgroundColor = com.google.android.material.resources.MaterialAttributes.resolve(context, com.lorlalin.orderon.R.attr.colorSecondary)!!
                setFillColor(context.getColorStateList(backgroundColor.resourceId))
                recycle()
            }
        }
        // The inset adds 4 dp on the left and right and 6 dp on the top and bottom around the text
        // drawable.
        thumb = InsetDrawable(thumbBackgroundDrawable, context.dpToPx(4f), context.dpToPx(6f), context.dpToPx(4f), context.dpToPx(6f))
        thumbDrawable = thumbBackgroundDrawable

        progressDrawable = getDrawable(com.lorlalin.orderon.R.drawable.mgn_seek_bar, context)
        setIndeterminateDrawable(getDrawable(com.lorlalin.orderon.R.drawable.mgn_seek_bar, context))
    }

    fun setThumbText(text: CharSequence) {
        // invalidateSelf asks the drawable to redraw so the new text appears on the thumb.
        thumbDrawable.text = text
        thumbDrawable.invalidateSelf()
    }
}
