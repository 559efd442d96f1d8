package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SearchDeliveryLocationsUseCase(
    val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<SearchDeliveryLocationsRequest, SearchDeliveryLocationsResult>(dispatcher) {
    /**
     * Emits Loading, then the search result or its failure (SearchDeliveryLocationsExecution). The
     * repository search runs each time the flow is collected.
     */
    override fun execute(parameters: SearchDeliveryLocationsRequest): Flow<Result2<SearchDeliveryLocationsResult>> {
        return flow {
            SearchDeliveryLocationsExecution(this@SearchDeliveryLocationsUseCase, parameters)(this)
        }
    }
}
