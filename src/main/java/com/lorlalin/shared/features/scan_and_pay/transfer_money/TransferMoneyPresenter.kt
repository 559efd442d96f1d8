/*
 * Declares the presenter contract for the transfer-money screen. Callers push TransferMoneyInput
 * values through input, and results come back as TransferMoneyOutput values through the output
 * callback of a TransferMoneyOutputSource. bind attaches the presenter to a lifecycle owner and to
 * the concrete view.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.CustomerCard

interface TransferMoneyPresenter {

    sealed class TransferMoneyInput {
        data class Initialize constructor(val card: CustomerCard): TransferMoneyInput()
        data class OnCardNumberScannedInput constructor(val number: String): TransferMoneyInput()
    }

    interface TransferMoneyOutputSource {
        val output: (TransferMoneyOutput) -> Unit
    }

    /**
     * Closed set of results. CloseWithResult carries the customer name, the card, and both the
     * total and the transferred amount, already built as MoneyAmount values.
     */
    sealed class TransferMoneyOutput {
        data class CloseWithResult constructor(
            val customerName: String,
            val card: CustomerCard,
            val totalAmount: Amount.MoneyAmount,
            val transferAmount: Amount.MoneyAmount
        ): TransferMoneyOutput()
        object Dismiss : TransferMoneyOutput()
        object Confirm : TransferMoneyOutput()
        object NavigateBack : TransferMoneyOutput()
        data class ShowError constructor(val message: String) : TransferMoneyOutput()
        data class ShowTransferError constructor(val message: String) : TransferMoneyOutput()
    }

    val input: (TransferMoneyInput) -> Unit

    fun bind(lifecycle: androidx.lifecycle.LifecycleOwner, view: TransferMoneyViewImpl)
}
