/*
 * Small String helpers for conditional appending, turning HTML into Spanned text and coloring the
 * leading word.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.lorlalin.orderon.R

/**
 * @param condition If `true` will return the appended string, otherwise this.
 */
inline fun String.appendComputed(
    condition: Boolean,
    l: (String) -> String
): String = if (condition) this + l(this) else this

@Suppress("DEPRECATION")
public fun String.toSpanned(): Spanned {
    // On API 24 and later, the legacy mode gives the same result as the deprecated one-argument
    // call below.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
    else
        Html.fromHtml(this)
}

/**
 * The span ends at the first comma, or at the first space if there is no comma, or covers the
 * whole string: "Pizza, large" colors "Pizza", and "Big pie" colors "Big".
 */
fun String.applySecondaryColor(context: Context): SpannableString {
    val spannableString = SpannableString(this)
    // Color the leading part of the text
    spannableString.setSpan(
        ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.color_secondary)),
        0,
        substringBefore(",", substringBefore(" ", this)).length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannableString
}
