/*
 * Defines the events, effects and view state passed between the card transaction list screen and
 * its view model. A new state is not loading, has no transactions and has pagination
 * LoadStatus.Exhausted(false).
 */
package com.lorlalin.shared.features.transaction

import paging.LoadStatus
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.presentation.ViewModelContract

interface CardTransactionListContract :
    ViewModelContract<CardTransactionListContract.Event, CardTransactionListContract.ViewState, CardTransactionListContract.Effect> {

    sealed class Event {
        data class OnInit(val flowData: CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData?) :
            Event()

        object LoadMore : Event()
    }

    sealed class Effect {
        /**
         * message is optional and defaults to null.
         */
        data class Error(val message: String? = null) : Effect()
        object Idle : Effect()
    }

    data class ViewState(
        val isLoading: Boolean = false,
        val transactions: List<Transaction> = emptyList(),
        val pagination: LoadStatus = LoadStatus.Exhausted(false)
    )

}
