/*
 * Loads card transactions page by page and folds each loading outcome into one view state. OnInit
 * saves its flow data and starts the initial loader; LoadMore starts the load-more loader. Each
 * runs in its own coroutine on viewModelScope, and both loaders are given this view model. Results
 * come back through toViewState, which builds the next state from the current one and appends
 * newly loaded transactions after those already shown. toEffect returns null for every result.
 */
package com.lorlalin.shared.features.transaction

import paging.LoadStatus
import androidx.lifecycle.viewModelScope
import app.api2.Result2 as DataResult
import com.lorlalin.shared.domain.usecases.GetTransactionsUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CardTransactionListViewModel(
    val transactionUseCase: GetTransactionsUseCase
) : BaseViewModel<CardTransactionListContract.Event, CardTransactionListContract.ViewState, CardTransactionListContract.Effect>(),
    CardTransactionListContract {

    /**
     * Replaced on every OnInit; null until then, or when the event carried no flow data.
     */
    var flowData: CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData? =
        null


    override fun handleEvent(event: CardTransactionListContract.Event) {
        when (event) {
            is CardTransactionListContract.Event.OnInit -> {
                flowData = event.flowData
                // getInitialTransactions returns a suspend lambda, and launch runs it as the
                // coroutine body in viewModelScope.
                viewModelScope.launch(block = getInitialTransactions())
            }

            is CardTransactionListContract.Event.LoadMore -> {
                viewModelScope.launch(block = loadMoreTransactions())
            }
        }
    }

    /**
     * The loader is created only when the coroutine body runs, not when handleEvent calls this
     * method.
     */
    private fun getInitialTransactions(): suspend CoroutineScope.() -> Unit = {
        InitialTransactionsLoader(this@CardTransactionListViewModel)()
    }

    private fun loadMoreTransactions(): suspend CoroutineScope.() -> Unit = {
        LoadMoreTransactionsLoader(this@CardTransactionListViewModel)()
    }

    /**
     * No result maps to an effect, so every input yields null.
     */
    override fun toEffect(result: DataResult<*>): CardTransactionListContract.Effect? {
        return null
    }

    /**
     * Starts from the current state, or from a default ViewState when none is set yet; for
     * example, Loading on a default state gives isLoading = true with an empty list.
     */
    override fun toViewState(result: DataResult<*>): CardTransactionListContract.ViewState =
        (viewState.value ?: CardTransactionListContract.ViewState()).run {
            when (result) {
                DataResult.Loading -> copy(isLoading = true)
                is DataResult.Error -> copy(isLoading = false)
                is DataResult.Success<*> -> {
                    // Success data of any type other than the three handled below throws
                    // IllegalArgumentException.
                    when (val data = result.data) {
                        is GetTransactionsUseCase.GetTransactionResult -> {
                            // Builds a fresh state where newly loaded items go after those
                            // already shown, e.g. page [c, d] onto [a, b] gives [a, b, c, d].
                            CardTransactionListContract.ViewState(
                                isLoading = false,
                                transactions = transactions + data.transactions,
                                pagination = LoadStatus.Exhausted(data.hasMoreItems)
                            )
                        }

                        // Only pagination changes here; the list and isLoading keep their previous
                        // values.
                        EmptyResult -> {
                            copy(pagination = LoadStatus.Empty)
                        }

                        is PaginationErrorResult -> {
                            // When a page fails and nothing is shown yet, the failure goes to
                            // applyResult as a DataResult.Error. When items are already shown,
                            // they stay and pagination is set back to Idle.
                            if (transactions.isEmpty()) {
                                applyResult(DataResult.Error(data.error))
                                copy(isLoading = false)
                            } else {
                                copy(pagination = LoadStatus.Idle)
                            }
                        }

                        else -> throw IllegalArgumentException("Success is not handled for data = $data")
                    }
                }
            }
        }

    /**
     * Success payload that toViewState turns into pagination LoadStatus.Empty.
     */
    object EmptyResult

    /**
     * Success payload carrying a page-load failure, handled according to whether any transactions
     * are already shown.
     */
    data class PaginationErrorResult(val error: Exception)
}
