/*
 * Loads the restaurants for a delivery address, distance and time. It emits Loading, then either
 * the saved list with availability applied or an error.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository.Impl
import kotlin.collections.toMutableList
import app.api2.Result2
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime
import kotlinx.coroutines.CancellationException

internal suspend fun Impl.collectNearestDeliveryLocations(
    deliveryAddressId: Int, distance: Int, dateTime: DateTime, collector: FlowCollector<Result2<*>>
) {
    // Loading is emitted in its own try, so if that emit fails, one error goes out and no fetch is
    // made.
    try {
        collector.emit(Result2.Loading)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        collector.emit(toErrorResult(e))
        return
    }
    try {
        val userId = appSettings.currentUserId()
        // The list that is used comes from the return value of saveLocations.
        val nearbyRestaurants = localDataSource.saveLocations(
            remoteDataSource.getAvailableRestaurants(deliveryAddressId, distance, dateTime, userId)
        )
        // toMutableList copies the list, and applyLocationAvailability works on that copy in place
        // before it is emitted.
        val sortedNearbyRestaurants = nearbyRestaurants.toMutableList().apply {
            applyLocationAvailability(this)
        }
        collector.emit(Result2.Success(sortedNearbyRestaurants))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        collector.emit(toErrorResult(e))
    }
}
