package com.lorlalin.shared.features.checkout.dine_in.views

import android.view.View
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.util.setVisibilityOr

/**
 * The type selects the branch, and the target must match it or the cast throws. Any type above 2
 * goes to the special-instruction holder.
 */
class FocusChangeListener(
    private val type: Int,
    private val target: Any
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (type) {
            0 -> {
                (target as CheckoutEditableLoyaltyView).redeemAmountEditText.post {
                    target.onRedeemFocusChanged(hasFocus)
                }
            }
            1 -> {
                (target as SendGiftView.SendGiftViewImpl).run {
                    // On losing focus, a parseable amount is rewritten through amountFormatter;
                    // text that does not parse is left as typed.
                    if (!hasFocus) {
                        val asDouble = simplifiedAmountInput?.text.toString().toDoubleOrNull()
                        if (asDouble != null) {
                            val amt = amountFormatter.invoke(asDouble)
                            simplifiedAmountInput?.setText(amt)
                        }
                    }
                }
            }
            else -> {
                (target as BaseItemModificationListAdapter.SpecialInstructionViewHolder).onFocusChanged.invoke(hasFocus)
            }
        }
    }
}
