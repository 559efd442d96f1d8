/*
 * Runs one delivery-location search for an address and reports it to a Result2 collector: Loading
 * first, then Success holding the repository's locations, or a failure built from the exception.
 * The repository is read from the use case on every access.
 */
package com.lorlalin.shared.features.location.delivery

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal class SearchDeliveryLocationsExecution(
    private val useCase: SearchDeliveryLocationsUseCase,
    private val parameters: SearchDeliveryLocationsRequest
) {
    private val api: RestaurantRepository get() = useCase.repository

    suspend operator fun invoke(collector: FlowCollector<Result2<SearchDeliveryLocationsResult>>) {
        collector.emit(Result2.Loading)
        try {
            val data = api.searchDeliveryLocations(parameters.address)
            val result = SearchDeliveryLocationsResult(locations = data)
            collector.emit(Result2.Success(result))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit(e.toFailure())
        }
    }
}
