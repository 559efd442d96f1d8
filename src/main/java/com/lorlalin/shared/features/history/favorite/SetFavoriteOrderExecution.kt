/*
 * Runs one set-favorite request as a flow producer. It emits Loading, stores the order's label
 * through the use case's user data source, and then emits Success wrapping the returned order. Any
 * ordinary exception is turned into the use case's failure result and emitted instead of thrown.
 */
package com.lorlalin.shared.features.history.favorite

import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

class SetFavoriteOrderExecution(
    val useCase: SetFavoriteOrderUseCase,
    val request: SetFavoriteOrderUseCase.SetFavoriteOrderRequest
) {
    suspend fun invoke(collector: FlowCollector<Result2<SetFavoriteOrderUseCase.SetFavoriteOrderResult>>) {
        try {
            collector.emit(Result2.Loading)

            val result = useCase.userDataSource.setFavouriteOrder(request.orderId, request.label)

            collector.emit(
                Result2.Success(
                SetFavoriteOrderUseCase.SetFavoriteOrderResult(
                    order = result
                )
            )
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation still propagates instead of
            // being reported as a failure by the catch below.
            throw e
        } catch (e: Exception) {
            collector.emit(useCase.toFailure(e))
        }
    }
}
