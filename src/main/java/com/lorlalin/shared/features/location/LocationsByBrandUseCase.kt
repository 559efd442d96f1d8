/*
 * Lists a brand's locations by passing the request's brand, filters and customer position to
 * RestaurantRepository.getLocationsForBrand. Each emission is relabelled: Success data is wrapped
 * together with the requested brand, while Error and Loading pass through unchanged.
 */
package com.lorlalin.shared.features.location

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.domain.FlowUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2 as Result

class LocationsByBrandUseCase @Inject constructor(
    val repository: RestaurantRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<LocationsByBrandRequest, LocationsByBrandResult>(dispatcher) {

    /**
     * The named locationFilters argument sits in its own position between positional ones; moving
     * it would break the positional third argument.
     */
    override fun execute(parameters: LocationsByBrandRequest) =
        repository.getLocationsForBrand(
            parameters.brand,
            locationFilters = parameters.filters,
            parameters.customerPosition
        )
            .map { result ->
                when (result) {
                    is Result.Success -> Result.Success(LocationsByBrandResult(parameters.brand, result.data))
                    is Result.Error -> result
                    Result.Loading -> Result.Loading
                }
            }
}
