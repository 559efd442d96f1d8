package com.lorlalin.shared.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * Utility functions that work on [Context]
 */


/**
 * Converts [dp] to pixels, rounded to the nearest whole pixel.
 */
public fun Context.dpToPxInt(dp: Int): Int {
    // Adding 0.5 before truncation rounds the result, e.g. 10dp at density 2.625 is 26.75, giving
    // 27.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

// The call forms the item-details grids use: 12.dpToPxInt(context), dpToPxInt(12, context).
@JvmName("dpToPxIntIn")
fun Int.dpToPxInt(context: Context): Int = context.dpToPxInt(this)
fun dpToPxInt(dp: Int, context: Context): Int = context.dpToPxInt(dp)

/**
 * Float variant with the same rounding: 0.5dp at density 3 gives 2.
 */
public fun Context.dpToPx(dp: Float): Int {
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

// The call form the menu list views use.
@JvmName("dpToPxFor")
fun dpToPx(context: Context, dp: Float): Int = context.dpToPx(dp)

fun Context.getDrawable(
     @DrawableRes drawableRes: Int
): Drawable? = androidx.core.content.ContextCompat.getDrawable(this, drawableRes)

fun getDrawable(@DrawableRes drawableRes: Int, context: Context): Drawable? = context.getDrawable(drawableRes)

/**
 * Get the [Activity] that the [Context] is wrapping.
 */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext?.findActivity()
    else -> null
}
