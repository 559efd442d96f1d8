/*
 * Turns a tap on a grid option into a SelectedOption for the view's selection listener. Toggle,
 * checkbox and radio styles flip between 0 and 1 based on the current quantity. The quantity style
 * first sets the animation tag and then reports position + 1, so position 2 selects quantity 3.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.view.View
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.tree.OptionSelectionStyle

class OptionClickListener(private val view: ModifierOptionGridView, private val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val quantity: Int = ModifierOptionGridView.DEFAULT_QUANTITY
        when (view.selectionStyle) {
            OptionSelectionStyle.TOGGLE, OptionSelectionStyle.CHECKBOX, OptionSelectionStyle.RADIO -> {
                if (view.quantity > 0) {
                    view.selectionListener(SelectedOption(0, null))
                } else {
                    view.selectionListener(SelectedOption(1, null))
                }
            }
            OptionSelectionStyle.QUANTITY -> {
                view.setQuantityAnimationTag(true)
                view.selectionListener(SelectedOption(position + 1, null))
            }
            else -> {}
        }
    }
}
