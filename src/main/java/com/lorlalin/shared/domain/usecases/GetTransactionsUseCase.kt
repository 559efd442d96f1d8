/*
 * Fetches one page of a program's transactions by passing the request straight to
 * getTransactionsFlow. The result pairs the list that was returned with a hasMoreItems flag that
 * callers can use to decide whether to request another page.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher

class GetTransactionsUseCase(private val userDataSource: UserDataSource, dispatcher: CoroutineDispatcher) :
    FlowUseCase<GetTransactionsUseCase.GetTransactionRequest, GetTransactionsUseCase.GetTransactionResult>(dispatcher) {
    public override fun execute(parameters: GetTransactionRequest): Flow<Result2<GetTransactionResult>> =
        getTransactionsFlow(userDataSource, parameters)

    /**
     * When limit is left out it is 10, so GetTransactionRequest(programId, 0) asks for the first
     * 10 transactions.
     */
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
