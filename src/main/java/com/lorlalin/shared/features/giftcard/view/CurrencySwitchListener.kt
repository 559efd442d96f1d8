/*
 * Reacts to the currency switch by resetting the shown symbol and rebuilding the selected amount
 * with the same number and the currency the selector now reports.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.presentation.widget.CustomSwitchView

class CurrencySwitchListener(val view: MoneyAmountSelectorView) : CustomSwitchView.OnStateChangeListener {

    override fun onStateChanged(isChecked: Boolean) {
        view.binding.currencySymbolView.value?.text = "$"
        view.selectedAmount = MoneyAmount(view.selectedAmount.amount, MoneyAmountSelectorView.currencyOf(view))
    }
}
