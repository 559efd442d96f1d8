/*
 * A card view, inflated from view_banner, that shows a message, an optional icon and up to two
 * optional buttons. Text arrives as TextMessage values and is resolved against the view's context
 * when set. It can be set through the set functions or through the matching properties, which
 * store the value and then call those functions. Button clicks forward to whichever listener
 * lambda is assigned at click time, so listeners may be set before or after the buttons are wired.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr

class BannerView(
    context: Context,
    attrs: AttributeSet?
) : MaterialCardView(context, attrs, R.attr.materialCardViewStyle) {
    init {
        // This must come before the findViewById property initializers below, which run in
        // declaration order and would otherwise find nothing.
        View.inflate(context, R.layout.view_banner, this)
    }

    private val messageView: TextView = findViewById(R.id.message)
    /**
     * The icon and buttons are nullable, and every use of them goes through a safe call, so the
     * code tolerates their absence.
     */
    private val iconView = findViewById<ImageView?>(R.id.icon)

    private val positiveButton: Button? = findViewById(R.id.btn_positive)
    private val negativeButton: Button? = findViewById(R.id.btn_negative)

    var positiveClickListener: (() -> Unit)? = null
    var negativeClickListener: (() -> Unit)? = null

    init {
        positiveButton?.setOnClickAction {
            positiveClickListener?.invoke()
        }
        negativeButton?.setOnClickAction {
            negativeClickListener?.invoke()
        }
    }

    fun setMessage(message: TextMessage?) {
        messageView.text = message?.resolveString(context)
    }

    // Property forms of the text setters and function forms of the listeners, as callers write them.
    var message: TextMessage? = null
        /**
         * JvmName avoids a JVM signature clash with the setMessage function, which takes the same
         * parameter type.
         */
        @JvmName("assignMessage") set(value) { field = value; setMessage(value) }
    var positiveButtonText: TextMessage? = null
        @JvmName("assignPositiveButtonText") set(value) { field = value; setPositiveButtonText(value) }
    var negativeButtonText: TextMessage? = null
        @JvmName("assignNegativeButtonText") set(value) { field = value; setNegativeButtonText(value) }

    @JvmName("assignPositiveClickListener")
    fun setPositiveClickListener(listener: (() -> Unit)?) { positiveClickListener = listener }

    @JvmName("assignNegativeClickListener")
    fun setNegativeClickListener(listener: (() -> Unit)?) { negativeClickListener = listener }

    fun setMessageTextColor(@ColorInt color: Int?) {
        // A null color leaves the current text color unchanged.
        color?.let(messageView::setTextColor)
    }

    fun setPositiveButtonText(message: TextMessage?) {
        positiveButton?.text = message?.resolveString(context)
        // Visibility follows whether text was given, with GONE as the fallback state.
        positiveButton?.setVisibilityOr(
            View.GONE,
            message != null
        )
    }

    fun setNegativeButtonText(message: TextMessage?) {
        negativeButton?.text = message?.resolveString(context)
        negativeButton?.setVisibilityOr(
            View.GONE,
            message != null
        )
    }

    fun setIcon(
        @DrawableRes icon: Int?,
        @ColorRes tintColor: Int?
    ) {
        iconView?.apply {
            if (icon != null) {
                setImageResource(icon)

                // A null tint leaves any color filter from an earlier call in place.
                tintColor
                    ?.let {
                        setColorFilter(ResourcesCompat.getColor(resources, it, null),
                            PorterDuff.Mode.SRC_IN)
                    }

            } else {
                setImageDrawable(null)
            }
        }
        iconView?.setVisibilityOr(
            View.GONE,
            icon != null
        )
    }
}
