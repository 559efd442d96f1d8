/*
 * Loads one location by id from RestaurantRepository and wraps it in a LocationResult. The flow
 * emits a single Success and never Loading, and any exception thrown by the repository call is not
 * caught here.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import app.api2.Result2
import kotlinx.coroutines.flow.flow
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class LocationDetailsUseCase @Inject constructor(
    val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetLocationRequest, LocationResult>(dispatcher) {

    /**
     * The repository call sits inside the flow builder, so it runs only when the flow is
     * collected, once per collection.
     */
    override fun execute(parameters: GetLocationRequest) =
        flow { emit(Result2.Success(repository.getLocationById(parameters.locationId, parameters.forceRefresh))) }
            .mapSuccess { LocationResult(it) }
}
