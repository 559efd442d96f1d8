/*
 * Forwards a scanned card number from the presenter's input stream to the view with setCardNumber;
 * Initialize inputs and null values do nothing.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.Observer

class CardNumberObserver(private val view: TransferMoneyView): Observer<TransferMoneyPresenter.TransferMoneyInput?> {
    override fun onChanged(value: TransferMoneyPresenter.TransferMoneyInput?) {
        when(value) {
            is TransferMoneyPresenter.TransferMoneyInput.OnCardNumberScannedInput -> view.setCardNumber(value.number)
            is TransferMoneyPresenter.TransferMoneyInput.Initialize -> null
            null -> null
        }
    }
}
