package com.lorlalin.shared.domain.usecases.order

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Cancels a reservation on the server.
 */
class CancelOrderReservationUseCase(
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
): FlowUseCase<CancelOrderReservationUseCase.CancelOrderReservationRequest, CancelOrderReservationUseCase.CancelOrderReservationResult>(dispatcher) {
    override fun execute(request: CancelOrderReservationRequest): Flow<CancelOrderReservationResult> = flow {
        restaurantRepository.cancelReservation(
            cancelReservationRequest = CancelReservationRequest(
                restaurantId = request.restaurantId,
                reservationId = request.reservationId
            )
        )

        // The result carries no data. Reaching this emit only means cancelReservation returned
        // without throwing; any exception fails the flow.
        emit(CancelOrderReservationResult)
    }

    data class CancelOrderReservationRequest(
        val restaurantId: Int,
        val reservationId: String,
    )

    /**
     * A singleton, since there is nothing to report.
     */
    object CancelOrderReservationResult
}
