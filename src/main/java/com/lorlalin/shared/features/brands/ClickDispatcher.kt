package com.lorlalin.shared.features.brands

import android.view.View
import com.lorlalin.shared.features.order.details_v2.ModifierDetailsView
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemModificationRecipePreselect
import com.lorlalin.shared.features.order.details_v2.tree.OptionSelectionStyle
import com.lorlalin.shared.features.order.details_v2.widget.linear.ModifierOptionView

// Shared click listener; [kind] selects which handler runs for [target].
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * target is cast to the type paired with kind, so a mismatched pair throws ClassCastException
     * on click. Any kind not listed falls to the else branch and is cast to MutiMenuTabBarImpl.
     */
    override fun onClick(v: View?) {
        when (kind) {
            27 -> (target as MenuItemModificationRecipePreselect).sendEvent(ModifierDetailsView.Event.ErrorMessagesClicked)
            28 -> {
                val optionView = target as ModifierOptionView
                // RADIO, CHECKBOX and TOGGLE flip between quantity 0 and 1. QUANTITY counts up,
                // and any other style ignores the tap.
                when (optionView.selectionStyle) {
                    OptionSelectionStyle.RADIO, OptionSelectionStyle.CHECKBOX, OptionSelectionStyle.TOGGLE -> {
                        // Toggle between unselected and selected.
                        if (optionView.quantity > 0) {
                            optionView.onOptionSelected(SelectedOption(0, null))
                        } else {
                            optionView.onOptionSelected(SelectedOption(1, null))
                        }
                    }
                    // There is no upper bound here. For example, a quantity of 2 becomes 3.
                    OptionSelectionStyle.QUANTITY -> optionView.onOptionSelected(SelectedOption(optionView.quantity + 1, null))
                    else -> {}
                }
            }
        }
    }
}
