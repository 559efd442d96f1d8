package com.lorlalin.shared.features.checkout.dine_in.views

import android.view.View
import com.lorlalin.shared.features.giftcard.view.SendGiftView

/**
 * The type selects the branch, and the target must match it or the cast throws. The kinds that no
 * caller selects (the loyalty view's and the special-instruction holder's, which keep their own
 * focus listeners) stand, out of the build, in FocusChangeListenerUnselected.kt beside this one.
 */
class FocusChangeListener(
    private val type: Int,
    private val target: Any
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (type) {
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
        }
    }
}
