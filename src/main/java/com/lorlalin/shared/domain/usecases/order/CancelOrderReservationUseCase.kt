/*
 * Cancels a restaurant reservation, named by a string id, as a flow use case; every collection of
 * the cold flow from execute passes the request and its collector to
 * cancelOrderReservationExecute.
 */
package com.lorlalin.shared.domain.usecases.order

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CancelOrderReservationUseCase(
    val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<CancelOrderReservationUseCase.CancelOrderReservationRequest, CancelOrderReservationUseCase.CancelOrderReservationResult>(dispatcher) {
    override fun execute(request: CancelOrderReservationRequest): Flow<Result2<CancelOrderReservationResult>> = flow {
        cancelOrderReservationExecute(request, this)
    }

    data class CancelOrderReservationRequest(
        val restaurantId: Int,
        val reservationId: String,
    )

    /**
     * Carries no data: emitting it is the only signal that the cancellation went through.
     */
    object CancelOrderReservationResult
}
