/*
 * Turns a location lookup into a flow that emits Loading, then either Success or an error result.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import app.api2.Result2
import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

fun RestaurantRepository.Impl.getLocation(locationId: Int, forceRefresh: Boolean): Flow<Result2<Location>> = flow {
    try {
        emit(Result2.Loading)
        val location = getLocationById(locationId, forceRefresh)
        emit(Result2.Success(location))
    } catch (e: CancellationException) {
        // Rethrown so that cancellation stops the collector instead of becoming an error result.
        throw e
    } catch (e: Exception) {
        emit(toErrorResult(e))
    }
}
