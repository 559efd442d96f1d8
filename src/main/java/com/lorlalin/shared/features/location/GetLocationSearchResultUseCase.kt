/*
 * Looks up a place by id through the repository and uses the first geocoder result as both a
 * center point and a viewport. It then orders the request's locations with a DistanceComparator
 * built on that center and drops any whose coordinate falls outside the viewport. The flow emits
 * an error when the response has a non-blank error message or no results. Otherwise it emits a
 * success holding the center, the bounds and the filtered list, or a failure built from any
 * exception thrown on the way.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.lorlalin.shared.data.dataSource.location.LocationDataSource
import com.lorlalin.shared.domain.toFailure
import com.lorlalin.shared.features.location.LocationSearchUseCase.GetLocationSearchResultResult
import com.lorlalin.shared.features.location.LocationSearchUseCase.GetLocationSearchResultRequest
import com.lorlalin.shared.util.DistanceComparator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

public fun LocationSearchUseCase.searchPlace(
    request: GetLocationSearchResultRequest,
): Flow<Result2<GetLocationSearchResultResult>> = flow {
    try {
        val result = repository.getPlaceById(request.placeId)
        // A non-blank error message takes precedence even when results are present, so no sorting
        // or filtering happens in that case.
        if (!result.errorMessage.isNullOrBlank()) {
            emit(Result2.Error(LocationDataSource.GeoCoderException(result.errorMessage ?: noResultsMessage)))
            return@flow
        }
        // Only the first result is used; a null or empty results list skips this branch and ends
        // in the no-results error below.
        val place = result.results?.firstOrNull()
        if (place != null) {
            val center: LatLng? = result.results?.firstOrNull()?.geometry?.location?.toLatLng()
            val bounds: LatLngBounds? = place.geometry?.viewport?.toLatLngBounds()
            // Sort by distance from the geocoded center, then keep only locations inside the viewport.
            var locations = request.locations
            // With no center the request order is kept, and with no viewport nothing is filtered,
            // so a place lacking both returns the locations unchanged.
            if (center != null) {
                locations = ArrayList(locations).sortedWith(DistanceComparator(center))
            }
            if (bounds != null) {
                locations = locations.filter {
                    val coordinate = it.geoCoordinate
                    // Locations without a coordinate are kept: of three locations where one lies
                    // outside the bounds and one has no coordinate, two remain.
                    if (coordinate != null) bounds.contains(coordinate.toLatLng()) else true
                }
            }

            emit(Result2.Success(GetLocationSearchResultResult(center = center, bounds = bounds, sortedLocations = locations)))
            return@flow
        }
        emit(Result2.Error(LocationDataSource.GeoCoderException(noResultsMessage)))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled collector is not handed an error result.
        throw e
    } catch (e: Exception) {
        emit(e.toFailure())
    }
}
