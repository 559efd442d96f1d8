/*
 * Runs inside a flow builder, so the collector sees Loading first and then exactly one terminal
 * result for the request.
 */
package com.lorlalin.shared.features.history.favorite

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

/**
 * Emits loading, removes the favorite order and emits its result, or the failure if that fails.
 */
internal suspend fun FlowCollector<Result2<DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult>>.deleteFavoriteOrderFlow(
    useCase: DeleteFavoriteOrderUseCase,
    userDataSource: UserDataSource,
    request: DeleteFavoriteOrderUseCase.DeleteFavoriteOrderRequest
) {
    emit(Result2.Loading)
    try {
        userDataSource.removeFavoriteOrder(orderId = request.orderId)
    } catch (exception: CancellationException) {
        // Cancellation is rethrown rather than turned into a failure, so the collecting coroutine
        // still stops when cancelled.
        throw exception
    } catch (exception: Exception) {
        emit(useCase.toFailure(exception))
        // Returning here keeps a success from being emitted for an order that was not removed.
        return
    }
    // The success carries the request's order id, not a value returned by the data source.
    emit(
        Result2.Success(
            DeleteFavoriteOrderUseCase.DeleteFavoriteOrderResult(request.orderId)
        )
    )
}
