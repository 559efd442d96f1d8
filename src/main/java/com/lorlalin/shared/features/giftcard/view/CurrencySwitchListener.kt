package com.lorlalin.shared.features.giftcard.view

class CurrencySwitchListener(val view: MoneyAmountSelectorView) : CustomSwitchView.OnChangeStateListener {

    override fun onStateChanged() {
        view.binding.currencySymbolView.value?.text = "$"
        // Keeps the current amount and replaces only the currency, taken from the view.
        view.selectedAmount = MoneyAmount(view.selectedAmount.amount, MoneyAmountSelectorView.currencyOf(view))
    }
}
