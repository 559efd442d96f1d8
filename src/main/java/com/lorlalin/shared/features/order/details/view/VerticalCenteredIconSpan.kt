/*
 * Image span that centres its drawable between the line's top and bottom. Each getDrawable call
 * takes the drawable from the factory, sized to its intrinsic bounds at the origin. draw shifts
 * the canvas so that box lands in the middle of the line.
 */
package com.lorlalin.shared.features.order.details.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import androidx.annotation.DrawableRes
import com.lorlalin.shared.util.getDrawable

class VerticalCenteredIconSpan : DynamicDrawableSpan {
    @JvmField
    val drawableFactory: () -> Drawable
    constructor(context: Context, @DrawableRes resId: Int) : super() {
        // The !! throws if the resource cannot be loaded.
        this.drawableFactory = { context.getDrawable(resId)!! }
    }
    constructor(drawable: Drawable) : super() {
        this.drawableFactory = { drawable }
    }
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable: Drawable = getDrawable()
        canvas.save()
        // Center the drawable vertically between top and bottom of the line
        val halfHeight: Int = (bottom - top) / 2
        val imgHalfHeight: Int = drawable.getBounds().height() / 2
        // Example: top 0, bottom 40 and a 16-pixel-high icon give an offset of 12, so the icon
        // spans 12 to 28.
        canvas.translate(x, (top + halfHeight - imgHalfHeight).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        val drawable: Drawable = drawableFactory.invoke()
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }
}
