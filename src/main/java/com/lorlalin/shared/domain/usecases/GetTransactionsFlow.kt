/*
 * Loads one page of a program's transactions for the current customer as a cold Flow. It emits
 * Loading first, then Success, or a failure produced by toFailure.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

fun getTransactionsFlow(
    userDataSource: UserDataSource,
    parameters: GetTransactionsUseCase.GetTransactionRequest
): Flow<Result2<GetTransactionsUseCase.GetTransactionResult>> = flow {
    try {
        emit(Result2.Loading)
        // getCustomer() runs as an argument inside the try, so a failure fetching the customer
        // also ends in the failure emission.
        val transactions = userDataSource.getTransactions(
            parameters.programId,
            userDataSource.getCustomer().id,
            parameters.offset,
            parameters.limit
        )
        // hasMoreItems is inferred from a full page: with limit 20, 20 items give true even if
        // none remain, and 19 give false.
        emit(
            Result2.Success(
                data = GetTransactionsUseCase.GetTransactionResult(
                    transactions = transactions,
                    hasMoreItems = transactions.size >= parameters.limit
                )
            )
        )
    } catch (e: CancellationException) {
        // Rethrown so cancellation propagates instead of being emitted as a failure.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
