/*
 * Loads the first page of transactions from offset 0. The program id comes from flowData when it
 * is the by-program-id kind and is 0 otherwise. Every emitted result reaches applyResult through
 * InitialTransactionsCollector.
 */
package com.lorlalin.shared.features.transaction

import com.lorlalin.shared.domain.usecases.GetTransactionsUseCase

class InitialTransactionsLoader(
      private val viewModel: CardTransactionListViewModel
) {
    suspend operator fun invoke() {
        val flowData = viewModel.flowData as? CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData
        val programId = flowData?.program?.programId ?: 0
        viewModel.transactionUseCase(GetTransactionsUseCase.GetTransactionRequest(programId = programId, offset = 0))
            .collect(InitialTransactionsCollector(viewModel))
    }
}
