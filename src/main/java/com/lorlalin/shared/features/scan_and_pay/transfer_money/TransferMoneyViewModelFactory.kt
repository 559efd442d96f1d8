/*
 * A ViewModelProvider factory that returns the transfer-money view model from the application-wide
 * component for any requested class. The constructor's dialog argument is not read, and the cast
 * to T is unchecked.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class TransferMoneyViewModelFactory(dialog: TransferMoneyDialog) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.transferMoneyViewModel() as T
    }
}
