/*
 * Fetches the next page of transactions and feeds each result to the view model, using the number
 * of transactions already in the view state as the offset.
 */
package com.lorlalin.shared.features.transaction

import paging.LoadStatus
import com.lorlalin.shared.domain.usecases.GetTransactionsUseCase
import com.lorlalin.shared.util.mapErrorToSuccess
import com.lorlalin.shared.util.mapLoadingToSuccess

class LoadMoreTransactionsLoader(
      private val viewModel: CardTransactionListViewModel
) {
    suspend operator fun invoke() {
        val current = viewModel.viewState.value ?: CardTransactionListContract.ViewState()
        // Runs only while pagination is not Idle; otherwise the call does nothing.
        if (current.pagination != LoadStatus.Idle) {
            // With 20 transactions already held, the request starts at offset 20.
            val offset = current.transactions.size
            val flowData = viewModel.flowData as? CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData
            val programId = flowData?.program?.programId ?: 0
            // Loading emissions become EmptyResult and errors become PaginationErrorResult
            // carrying the error, so applyResult receives these instead of the raw states. The
            // program id falls back to 0, as in the first load.
            viewModel.transactionUseCase(GetTransactionsUseCase.GetTransactionRequest(programId = programId, offset = offset))
                .mapLoadingToSuccess { CardTransactionListViewModel.EmptyResult }
                .mapErrorToSuccess { CardTransactionListViewModel.PaginationErrorResult(it) }
                .collect(LoadMoreTransactionsCollector(viewModel))
        }
    }
}
