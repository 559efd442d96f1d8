/*
 * Looks up place details for the request's place id in the location data source.
 * GetAddressDetailsMappedFlow then converts that raw flow into the Result2 of PlaceDetailsResult
 * that this use case returns.
 */
package com.lorlalin.shared.features.location.delivery

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetAddressDetailsUseCase(
    private val repository: LocationDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<PlaceDetailsRequest, PlaceDetailsResult>(dispatcher) {
    override fun execute(parameters: PlaceDetailsRequest): Flow<Result2<PlaceDetailsResult>> {
        return GetAddressDetailsMappedFlow(repository.getPlaceDetails(parameters.placeId))
    }
}
