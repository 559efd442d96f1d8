/*
 * Emits the locations for a map area as a Result2 flow. It answers from the repository's one
 * cached request when that matches, and otherwise emits Loading, fetches through retrieveLocations
 * and replaces the cache. Brand lookups share that cache, so whichever call ran last decides what
 * can hit. Failures other than cancellation become one error result.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository.Impl
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository.LocationCachedRequest
import com.lorlalin.shared.data.network.LocationFilter
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun Impl.collectLocations(
    filter: Set<LocationFilter>?,
    bounds: Pair<LatLng, LatLng>?,
    customerPosition: LatLng?,
    includeFields: String?,
    collector: FlowCollector<Result2<*>>
) {
    try {
        // Favourites are not limited to the visible map area
        val safeBounds = if (filter?.contains(LocationFilter.Favourite) == true) null else bounds
        cachedRequest?.let {
            // A cache hit needs no brand and bounds, filter and position to match, so with a
            // favourites filter, map moves still hit the cache.
            if (it.brand == null && it.bounds == safeBounds && it.filter == filter && it.customerPosition == customerPosition) {
                // A cached null list of locations is emitted as an empty list.
                collector.emit(Result2.Success(it.locations ?: emptyList()))
                return
            }
        }
        collector.emit(Result2.Loading)
        val locations = retrieveLocations(
            filter = filter,
            bounds = safeBounds,
            customerPosition = customerPosition,
            brandIds = null,
            includeFields = includeFields,
        )
        // The cache stores safeBounds rather than bounds, and a null brand, so a brand lookup
        // never matches this entry.
        cachedRequest =
            LocationCachedRequest(locations, filter, safeBounds, customerPosition, null)
        collector.emit(Result2.Success(locations))
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that the general handler below does not emit it as an error.
        throw e
    } catch (e: Exception) {
        collector.emit(toErrorResult(e))
    }
}
