/*
 * Queries restaurantRepository for the availability of the request's order items and emits the
 * outcome as a flow: Loading, then Success wrapping the response, or a Failure built from any
 * exception.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2
import kotlinx.coroutines.CancellationException

internal suspend fun GetOrderItemsAvailabilityUseCase.collectAvailability(
    request: GetOrderItemsAvailabilityRequest,
    collector: FlowCollector<Result2<GetOrderItemsAvailabilityResponse>>
) {
    try {
        collector.emit(Result2.Loading)
        val response = restaurantRepository.getOrderItemsAvailability(
            restaurantId = request.restaurantId,
            externalOrderId = request.externalOrderId,
            orderType = request.orderType,
            orderItems = request.orderItems,
            restaurantTimeZone = request.restaurantTimeZone
        )
        collector.emit(
            Result2.Success(
                GetOrderItemsAvailabilityResponse(
                    itemsAvailabilities = response
                )
            )
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than emitted, since the general Exception catch below
        // would otherwise absorb it as a Failure.
        throw e
    } catch (exception: Exception) {
        collector.emit(exception.toFailure())
    }
}
