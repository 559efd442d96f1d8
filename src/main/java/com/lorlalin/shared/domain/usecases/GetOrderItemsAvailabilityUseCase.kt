package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetOrderItemsAvailabilityUseCase(
    private val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetOrderItemsAvailabilityRequest, GetOrderItemsAvailabilityResponse>(dispatcher) {
    override fun execute(parameters: GetOrderItemsAvailabilityRequest): Flow<GetOrderItemsAvailabilityResponse> {
        // Emits one response per collection, and each collection repeats the repository call.
        // Exceptions are not caught here, so they reach the collector.
        return flow {
            // Every request field is forwarded unchanged in the repository's order.
            val availabilities = restaurantRepository.getOrderItemsAvailability(
                parameters.restaurantId,
                parameters.externalOrderId,
                parameters.orderType,
                parameters.orderItems,
                parameters.restaurantTimeZone,
            )
            emit(GetOrderItemsAvailabilityResponse(availabilities))
        }
    }
}
