/*
 * A selectable tab card that inflates its own text and background children, styles them once from
 * theme attributes, and copies its selected state onto both so their state-based resources switch
 * together.
 */
package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt

class MoneyAmountSelectorTabView(
    context: Context,
    attrs: AttributeSet?
) : com.google.android.material.card.MaterialCardView(
    context, attrs, R.attr.mgn_moneyAmountSelectorTabStyle
) {
    val textView: TextView
    /**
     * Null when the inflated layout has no tab_background view; every use of it is null-safe.
     */
    val backgroundView: View?
    var textColor: ColorStateList? = null

    init {
        View.inflate(context, R.layout.view_money_amount_selector_tab, this)

        textView = findViewById(R.id.tab_text)
        backgroundView = findViewById(R.id.tab_background)

        setClipToPadding(false)
        clipToOutline = false

        // Values are read by index: 0 text appearance, 1 text color, 2 text, 3 all caps, 4
        // background. Unset ones fall back to the tab style attribute, then to the default widget
        // style.
        context.theme.obtainStyledAttributes(
            attrs,
            ResultKt.WTMoneyAmountSelectorTab,
            R.attr.mgn_moneyAmountSelectorTabStyle,
            R.style.Widget_Maegan_MoneyAmountSelectorTab,
        ).run {
            try {
                val textAppearance = getResourceId(
                    0,
                    R.style.TextAppearance_Maegan_MoneyAmountSelectorTab
                )
                textView.setTextAppearance(textAppearance)

                if (hasValue(1)) {
                    textColor = getColorStateList(1)
                    textView.setTextColor(textColor)
                }
                // Unset text yields null here, which leaves the tab empty.
                textView.text = getString(2)
                if (hasValue(3)) {
                    textView.isAllCaps =
                        getBoolean(3, false)
                }
                if (hasValue(4)) {
                    val backgroundRes = getResourceId(
                        4,
                        R.style.TextAppearance_Maegan_MoneyAmountSelectorTab
                    )
                    backgroundView?.setBackgroundResource(backgroundRes)
                }
            } finally {
                // The finally block returns the TypedArray even if a lookup throws.
                recycle()
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        backgroundView?.isSelected = selected
        textView.isSelected = selected
    }

    /**
     * Writes straight to textView, replacing any text taken from the style.
     */
    var text: CharSequence?
        get() = textView.text
        set(text) {
            textView.text = text
        }
}
