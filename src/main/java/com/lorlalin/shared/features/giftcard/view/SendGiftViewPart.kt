/*
 * Inflates the gift-sending form into itself and, once at construction, adjusts the amount field's
 * prefix view.
 */
package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R

/**
 * The gift card sending form; stretches the amount field's prefix to the field's height and centers it
 */
class SendGiftViewPart(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    init {
        View.inflate(context, R.layout.view_send_gift_card, this)

        val amountLayout: TextInputLayout =
            findViewById(R.id.simplified_edit_text_amount_selector_layout)
        // The params object is changed and then set back, so setLayoutParams requests a new
        // layout; this runs after inflation, once the amount layout exists.
        amountLayout.prefixTextView.apply {
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            gravity = Gravity.CENTER
        }
    }
}
