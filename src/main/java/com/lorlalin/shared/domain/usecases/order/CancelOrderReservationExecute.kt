/*
 * Cancels an order reservation through the restaurant repository and reports progress on the
 * collector. It emits Loading, then Success, or a failure mapped from any other exception.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun CancelOrderReservationUseCase.cancelOrderReservationExecute(
    request: CancelOrderReservationUseCase.CancelOrderReservationRequest,
    collector: FlowCollector<Result2<CancelOrderReservationUseCase.CancelOrderReservationResult>>,
) {
    try {
        collector.emit(Result2.Loading)

        restaurantRepository.cancelOrderReservation(
            restaurantId = request.restaurantId,
            orderReservationId = request.reservationId,
        )

        // The same result object is emitted on every success, so it only signals that the
        // repository call returned without throwing.
        collector.emit(Result2.Success(CancelOrderReservationUseCase.CancelOrderReservationResult))
    } catch (e: CancellationException) {
        // Rethrown before the generic catch so that cancelling the coroutine is not turned into a
        // failure result.
        throw e
    } catch (e: Exception) {
        collector.emit(e.toFailure())
    }
}
