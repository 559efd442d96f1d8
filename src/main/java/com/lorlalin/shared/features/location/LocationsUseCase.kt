/*
 * Fetches locations through RestaurantRepository.getLocations using all four request fields and
 * maps each emission. Success data is wrapped in a LocationsResult that carries the request
 * itself, while Error and Loading are forwarded as they are.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2 as Result

class LocationsUseCase @Inject internal constructor(
    val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<LocationsRequest, LocationsResult>(dispatcher) {

    override fun execute(parameters: LocationsRequest) =
        repository.getLocations(
            parameters.filters,
            parameters.bounds,
            parameters.customerPosition,
            parameters.includeFields
        ).map { result ->
            when (result) {
                is Result.Success -> Result.Success(LocationsResult(parameters, result.data))
                is Result.Error -> result
                // With no else branch, this when must cover every Result case, so a new case would
                // need a branch here.
                Result.Loading -> Result.Loading
            }
        }
}
