/*
 * Span that runs a supplied callback when its text is tapped and draws that text without the
 * default underline.
 */
package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import kotlin.Function0
import kotlin.Unit

class ClickableLinkSpan(val callback: Function0<Unit>) : ClickableSpan() {


    override fun onClick(view: View) {
        callback.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // The superclass applies the standard link styling first, so only the underline is removed
        // afterwards.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
