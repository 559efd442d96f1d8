/*
 * Keeps the amount selector's selected amount in step with its text input. It clears any input
 * error and rebuilds the amount with the selector's current currency.
 */
package com.lorlalin.shared.features.giftcard.view

import android.text.Editable
import android.text.TextWatcher

class AmountTextWatcher(val view: MoneyAmountSelectorView) : TextWatcher {

    /**
     * Runs after every edit. For example, "12.5" gives 12.5 and "abc" gives the fallback value.
     */
    override fun afterTextChanged(s: Editable?) {
        view.binding.amountInput()?.error = null
        // Text that is not a number becomes -1.0.
        view.selectedAmount = MoneyAmount(view.binding.amountInput()?.text.toString().toDoubleOrNull()
            ?: -1.0, MoneyAmountSelectorView.currencyOf(view))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
