/*
 * A row view for a payment method action that inflates a fixed layout, exposes its icon, title,
 * arrow and status views, and fills them from XML attributes during construction. The status text
 * decides whether the status view is shown, both at construction and through setStatusText.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.StyleableAttrs
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible

class PaymentMethodActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    // The layout must be inflated before the child views below are looked up.
    init {
        inflate(context, R.layout.layout_payment_method_action, this)
    }

    /**
     * Resolved once during construction and public, so callers can change these views directly.
     */
    val icon: ImageView = findViewById(R.id.action_icon)
    val title: TextView = findViewById(R.id.action_title)
    val arrow: ImageView = findViewById(R.id.forward_arrow)
    val status: TextView = findViewById(R.id.action_status)

    init {
        val arr = context.obtainStyledAttributes(attrs, StyleableAttrs.PAYMENT_METHOD_ACTION_VIEW)
        try {
            // Attribute indices: 0 arrow icon, 1 icon, 2 icon tint, 3 status text, 4 title.
            title.text = arr.getString(4)
            icon.setImageDrawable(arr.getDrawable(1))
            val tintColor = arr.getColor(2, 0)
            // A tint of 0, which is the default when the attribute is unset, leaves the icon's own
            // colours unchanged.
            if (tintColor != 0) icon.setColorFilter(tintColor)
            arrow.setImageDrawable(arr.getDrawable(0))
            setStatusText(arr.getString(3))
        } finally {
            // Calling recycle in finally releases the typed array even if reading an attribute
            // throws.
            arr.recycle()
        }
    }

    fun setStatusText(statusText: String?) {
        status.text = statusText
        // Null or blank text hides the view with GONE, so an unset status attribute leaves no
        // empty space in the row.
        if (statusText.isNullOrBlank()) {
            status.setGone()
        } else {
            status.setVisible()
        }
    }

    fun setTitle(title: String?) {
        this.title.text = title
    }
}
