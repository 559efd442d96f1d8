package com.lorlalin.shared.features.checkout.dine_in.views

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyViewImpl
import app.viewmodel.ViewModelContract

/**
 * Type 0 hands every editor action to the loyalty view. Every other type treats the target as the
 * transfer-money view.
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
            else -> {
                (target as TransferMoneyViewImpl).also { viewModel ->
                    when (i) {
                        // Only Send and Done submit the trimmed card text; other actions are
                        // ignored.
                        EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE -> {
                            viewModel.sendEvent(
                                TransferMoneyView.TransferMoneyViewEvent
                                    .OnCardConfirmed(view.text.toString().trim())
                            )
                        }
                    }
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }
}
