/*
 * An edit text whose background is replaced by a MaterialShapeDrawable. The drawable is built from
 * the same default style attribute and style resource as the view, then adjusted by an optional
 * corner radius and fill color from XML. It also gets an elevation overlay matching the view's
 * elevation at construction time.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils
import com.lorlalin.orderon.R

/**
 * A [androidx.appcompat.widget.AppCompatEditText] which has a [android.graphics.drawable.Drawable]
 * which is a [MaterialShapeDrawable].
 */
class MaterialShapeEditText(context: Context, attrs: AttributeSet?) :
        AppCompatEditText(context, attrs, R.attr.mgn_materialShapeEditTextStyle) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MaterialShapeEditText, R.attr.mgn_materialShapeEditTextStyle,
                R.style.Widget_Maegan_MaterialShapeEditText).run {
            try {
                // Inside this block, hasValue and the dimension and color getters resolve to the
                // outer TypedArray, while the shape and elevation calls act on the new drawable.
                MaterialShapeDrawable(context, attrs, R.attr.mgn_materialShapeEditTextStyle, R.style.Widget_Maegan_MaterialShapeEditText).run {
                    // One pixel radius is applied to every corner. Without the attribute, the
                    // corners from the style's shape appearance stay.
                    if (hasValue(R.styleable.MaterialShapeEditText_cornerRadius)) {
                        val cornerRadius = getDimensionPixelSize(R.styleable.MaterialShapeEditText_cornerRadius, 0)
                        setShapeAppearanceModel(getShapeAppearanceModel().withCornerSize(cornerRadius.toFloat()))
                    }
                    if (hasValue(R.styleable.MaterialShapeEditText_backgroundColor)) {
                        setFillColor(getColorStateList(R.styleable.MaterialShapeEditText_backgroundColor))
                    }
                    // The elevation is copied once here. Changes to the view's elevation made
                    // afterwards are not passed to the drawable by this code.
                    MaterialShapeUtils.setParentAbsoluteElevation(this@MaterialShapeEditText, this)
                    initializeElevationOverlay(context)
                    setElevation(this@MaterialShapeEditText.elevation)

                    // The receiver here is the drawable, so the view's background becomes the
                    // shape drawable.
                    setBackground(this)
                }
            } finally {
                recycle()
            }
        }
    }
}
