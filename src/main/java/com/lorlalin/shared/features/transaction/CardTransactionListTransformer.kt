/*
 * Holds the two mapping lambdas the controller uses: view model state to the list view's render
 * model, and list actions to store events.
 */
package com.lorlalin.shared.features.transaction

import com.lorlalin.shared.features.transaction.CardTransactionListContract.Event
import com.lorlalin.shared.features.transaction.CardTransactionListContract.ViewState

class CardTransactionListTransformer {

    val viewStateToListModel = { viewState: ViewState? ->
        viewState?.let {
            TransactionListContract.Model(
                TransactionListContract.Model.TransactionListState(it.transactions, it.pagination),
                it.isLoading
            )
        } ?: TransactionListContract.Model()
    }

    val viewEventToStoreEvent = { listAction: TransactionListContract.ListAction? ->
        when (listAction) {
            is TransactionListContract.ListAction.Idle -> Event.LoadMore
            // Every Idle action becomes LoadMore; null maps to null, so the controller sends
            // nothing.
            null -> null
        }
    }
}
