/*
 * Looks up place details for a coordinate pair through LocationDataSource and wraps each Success
 * payload in AddressResult. Error and Loading emissions pass through as they are. The request and
 * result types are nested in the use case.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2 as Resource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.data.ui.PlaceDetails
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.CoroutineDispatcher

class GetAddressUseCase(
    private val repository: LocationDataSource,
    dispatcher: CoroutineDispatcher
): FlowUseCase<GetAddressUseCase.AddressRequest, GetAddressUseCase.AddressResult>(dispatcher) {
    override fun execute(request: AddressRequest): Flow<Resource<AddressResult>> {
        // Destructuring follows AddressRequest's declaration order, longitude then latitude.
        // Reordering those properties would silently swap the coordinates, even though the call
        // below uses named arguments.
        val (longitude, latitude) = request
        return repository.getAddressByCoordinates(latitude = latitude, longitude = longitude).map { resource ->
            when (resource) {
                is Resource.Success -> Resource.Success(AddressResult(address = resource.data))
                is Resource.Error -> resource
                is Resource.Loading -> resource
            }
        }
    }

    data class AddressRequest(
        val longitude: Double,
        val latitude: Double,
    )

    data class AddressResult(
        val address: PlaceDetails
    )
}
