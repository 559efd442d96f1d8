package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

class GetTransactionsUseCase(private val userDataSource: UserDataSource, dispatcher: b_2) :
    FlowUseCase<GetTransactionRequest, GetTransactionResult>(dispatcher) {
    public override fun execute(parameters: GetTransactionRequest): Flow<GetTransactionResult> =
        flow(
            useCase@{
                val transactions =
                    userDataSource.getTransactionHistory(parameters.programId, parameters.offset)
                        .reversed()
                // Only the first branch emits; the second emits nothing, so the flow then
                // completes without a value.
                transactions.fold(
                    {
                        // hasMoreItems is true whenever this page has any entries, so only an
                        // empty page reports that no more items exist.
                        val transactionResult =
                            GetTransactionResult(emptyList(), hasMoreItems = it.isNotEmpty())
                        // Appending to an empty list leaves the page's transactions in the order
                        // they arrived.
                        val transactionsResult =
                            transactionResult.copy(transactions = transactionResult.transactions + it)
                        emit(transactionsResult)
                    },
                    {
                    }
                )
            },
        )

    public data class GetTransactionRequest(
        val programId: Int,
        val offset: Int,
        val limit: Int = 10
    )

    public data class GetTransactionResult(
        val transactions: List<Transaction>,
        val hasMoreItems: Boolean
    )
}
