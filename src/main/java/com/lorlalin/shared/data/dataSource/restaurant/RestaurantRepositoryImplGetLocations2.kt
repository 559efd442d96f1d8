/*
 * Emits one brand's locations wrapped in a map keyed by that brand. The shared cached request is
 * reused when brand, filter and customer position all match; otherwise the locations are fetched
 * with no bounds and then cached.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository.Impl
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository.LocationCachedRequest
import com.lorlalin.shared.data.network.LocationFilter
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal suspend fun Impl.collectLocationsForBrand(
    brand: SelectedBrand,
    filter: Set<LocationFilter>?,
    customerPosition: LatLng?,
    collector: FlowCollector<Result2<*>>
) {
    try {
        cachedRequest?.let {
            // Bounds are not compared because brand entries are always cached with null bounds. An
            // area entry has a null brand, so it never equals the non-null brand here.
            if (it.brand == brand && it.filter == filter && it.customerPosition == customerPosition) {
                collector.emit(Result2.Success(mapOf(brand to (it.locations ?: emptyList()))))
                return
            }
        }
        collector.emit(Result2.Loading)
        val locations = retrieveLocations(
            filter = filter,
            bounds = null,
            customerPosition = customerPosition,
            brandIds = setOf(brand.id),
            includeFields = null,
        )
        // This replaces whatever area result was held in the same cache.
        cachedRequest = LocationCachedRequest(locations, filter, null, customerPosition, brand)
        collector.emit(Result2.Success(mapOf(brand to locations)))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        collector.emit(toErrorResult(e))
    }
}
