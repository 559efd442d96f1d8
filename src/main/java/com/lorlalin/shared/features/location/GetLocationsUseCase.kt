/*
 * Wraps each emission of a location list into a result that pairs the list with the request that
 * produced it, so a collector can tell which request a list answers. Errors keep their exception,
 * and loading is forwarded unchanged.
 */
package com.lorlalin.shared.features.location

import app.api2.Result2
import com.lorlalin.shared.data.ui.Location
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<Result2<List<Location>>>.toLocationsResult(
    request: LocationsRequest,
): Flow<Result2<LocationsResult>> = map { result ->
    when (result) {
        is Result2.Success -> Result2.Success(
            LocationsResult(
                request = request,
                locations = result.data,
            )
        )
        is Result2.Error -> Result2.Error(result.exception)
        Result2.Loading -> Result2.Loading
    }
}
