package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchDeliveryLocationsUseCase(
    private val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SearchDeliveryLocationsRequest, SearchDeliveryLocationsResult>(dispatcher) {
    /**
     * Emits once per collection. The repository search runs each time the flow is collected, and
     * any exception it throws ends the flow.
     */
    override fun execute(parameters: SearchDeliveryLocationsRequest): Flow<SearchDeliveryLocationsResult> {
        return flow {
            emit(SearchDeliveryLocationsResult(repository.searchDeliveryLocations(parameters.address)))
        }
    }
}
