/*
 * Emits Loading, then a Success pairing the repository's order details for the request with that
 * restaurant's location, or a failure built from any exception; cancellation is rethrown so the
 * collecting coroutine can stop.
 */
package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun FlowCollector<Result2<GetOrderDetailsResult>>.getOrderDetailsFlow(
    restaurantRepository: RestaurantRepository,
    request: GetOrderDetailsRequest
) {
    try {
        emit(Result2.Loading)
        val flow = restaurantRepository.getOrderDetails(
            request.restaurantId,
            request.orderId
        )
        val location = restaurantRepository.getLocationById(request.restaurantId, false)
        emit(
            Result2.Success(
                GetOrderDetailsResult(
                    tableOrder = flow,
                    restaurant = location
                )
            )
        )

    } catch (e: CancellationException) {
        // Rethrown before the general Exception catch, which would otherwise turn cancellation
        // into an emitted failure.
        throw e
    } catch (ex: Exception) {
        emit(ex.toFailure())
    }
}
