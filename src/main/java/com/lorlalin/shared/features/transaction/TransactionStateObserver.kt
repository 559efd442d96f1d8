/*
 * Turns view model effects into controller outputs for impl's listener. An Error becomes
 * Output.Error with its message, or an empty string when there is none. Idle becomes
 * Output.Navigate, and null or any other effect produces no output.
 */
package com.lorlalin.shared.features.transaction

import androidx.lifecycle.Observer

class TransactionStateObserver(
    private val impl: CardTransactionListController.Impl
) : Observer<CardTransactionListContract.Effect?> {
    override fun onChanged(change: CardTransactionListContract.Effect?) {
        if (change != null) {
            with(impl.listener) {
                when (change) {
                    is CardTransactionListContract.Effect.Error -> listOutput(CardTransactionListController.Output.Error(change.message.orEmpty()))
                    else -> {}
                }

                when (change) {
                    CardTransactionListContract.Effect.Idle -> listOutput(CardTransactionListController.Output.Navigate)
                    else -> {}
                }
            }
        }
    }
}
