/*
 * Wraps one paged orders-history fetch from UserDataSource in a cold Flow. The flow emits Loading,
 * then either a Success that echoes the request's offset and limit, or a failure mapped by
 * toFailure. Each collection repeats the fetch.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

fun getOrdersHistoryFlow(
    userDataSource: UserDataSource,
    parameters: GetOrdersHistoryUseCase.GetOrdersHistoryRequest
): Flow<Result2<GetOrdersHistoryUseCase.GetOrdersHistoryResult>> = flow {
    try {
        emit(Result2.Loading)
        // The paging values and the favorites-only flag pass straight through to the data source.
        val items = userDataSource.getOrdersHistory(
            parameters.offset,
            parameters.limit,
            parameters.isOnlyFavoritesItems
        )
        emit(
            Result2.Success(
                GetOrdersHistoryUseCase.GetOrdersHistoryResult(
                    offset = parameters.offset,
                    limit = parameters.limit,
                    orders = items,
                )
            )
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than emitted, so the collector stops instead of
        // receiving an error value; without this, the generic catch below would swallow it.
        throw e
    } catch (e: Exception) {
        // Any other exception becomes the final emission, and the flow then completes normally.
        emit(e.toFailure())
    }
}
