/*
 * Runs the order item availability check as a flow use case on the given dispatcher. The request
 * and the flow's collector go to collectAvailability.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetOrderItemsAvailabilityUseCase(
    val restaurantRepository: RestaurantRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetOrderItemsAvailabilityRequest, GetOrderItemsAvailabilityResponse>(dispatcher) {
    /**
     * The flow is cold, so collectAvailability runs only on collection and once per collection.
     */
    override fun execute(parameters: GetOrderItemsAvailabilityRequest): Flow<Result2<GetOrderItemsAvailabilityResponse>> = flow {
        collectAvailability(parameters, this)
    }
}
