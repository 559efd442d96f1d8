package com.lorlalin.shared.features.checkout.dine_in.views

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.viewmodel.ViewModelContract

/**
 * Type 0 hands every editor action to the loyalty view. The transfer-money view's kind stands in
 * scan_and_pay/transfer_money/CardNumberEditorActionListener.
 */
class EditorActionListener(
    private val target: ViewModelContract<*, *>,
    private val type: Int ) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                (target as CheckoutEditableLoyaltyView).onRedeemEditorAction(i)
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }
}
