package com.lorlalin.shared.features.checkout.dine_in.views

import android.view.View
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter

/**
 * The kinds of the merged FocusChangeListener that no caller selects, as written (out of the build).
 */
class FocusChangeListenerUnselected(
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
            else -> {
                (target as BaseItemModificationListAdapter.SpecialInstructionViewHolder).onFocusChanged.invoke(hasFocus)
            }
        }
    }
}
