/*
 * Handles the keyboard's Done action on the custom amount field: it first confirms the amount on
 * the selector, then hides the keyboard for the edit text.
 */
package com.lorlalin.shared.features.giftcard.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class DoneEditorActionListener(
    private val selector: MoneyAmountSelectorView,
    private val editText: EditText,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean =
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            selector.onCustomAmountConfirmed()
            kotlinx.coroutines.channels.AppHelpers.hideKeyboard(editText)
            true
        } else {
            false
        }
}
