/*
 * Cancels an order through the restaurant repository and reports progress on the collector. It
 * emits Loading, then Success wrapping the table order returned by the repository, or a failure
 * mapped from the exception.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun CancelOrderUseCase.cancelOrderExecute(
    request: CancelOrderUseCase.CancelOrderRequest,
    collector: FlowCollector<Result2<CancelOrderUseCase.CancelOrderResult>>,
) {
    try {
        collector.emit(Result2.Loading)

        val tableOrder = restaurantRepository.cancelOrder(
            restaurantId = request.restaurantId,
            orderId = request.orderId,
        )

        collector.emit(Result2.Success(CancelOrderUseCase.CancelOrderResult(tableOrder)))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it propagates and is not emitted as a failure.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
