/*
 * Declares the model and list actions for a transaction list view model: a list state with
 * transactions and pagination, plus a loading flag. Unlike the card list state, pagination here
 * defaults to LoadStatus.Exhausted(true).
 */
package com.lorlalin.shared.features.transaction

import paging.LoadStatus
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface TransactionListContract : ViewModelContract<TransactionListContract.Model, TransactionListContract.ListAction> {

    val isLoading: Boolean

    sealed class ListAction : ViewEffect {

        object Idle : ListAction()
    }

    data class Model(
        val listState: TransactionListState = TransactionListState(),
        val isLoading: Boolean = false
    ) {

        data class TransactionListState(
            val list: List<Transaction> = emptyList(),
            val pagination: LoadStatus = LoadStatus.Exhausted(true)
        )
    }

}
