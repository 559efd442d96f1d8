package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Treats the target as the transfer-money view (the kind of checkout/dine_in/views/EditorActionListener
 * that this view selects, moved here).
 */
class CardNumberEditorActionListener(
    private val target: TransferMoneyViewImpl
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        target.also { viewModel ->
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
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }
}
